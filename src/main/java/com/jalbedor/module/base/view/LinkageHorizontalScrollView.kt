package com.jalbedor.module.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import java.lang.ref.WeakReference

/**
 * A horizontal scroller linked to its peers: scrolling any one of them moves the others to the same
 * offset. Links go both ways, so a header linked to every row keeps all rows together.
 */
class LinkageHorizontalScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    /**
     * Weak references let a peer that leaves the layout be collected; upScroll drops the dead
     * entries.
     */
    private val peers = mutableListOf<WeakReference<LinkageHorizontalScrollView>>()

    fun linkScrollView(view: LinkageHorizontalScrollView) {
        // Skips itself and known peers, which also stops the mutual call below from recursing
        // forever.
        if (view === this || peers.any { it.get() === view }) return
        peers.add(WeakReference(view))
        view.linkScrollView(this)
    }

    /**
     * Brings every peer to this view's offset; a peer already there is left alone, which ends the
     * chain of scroll callbacks.
     */
    fun upScroll() {
        peers.removeAll { it.get() == null }
        peers.forEach { ref -> ref.get()?.takeIf { it.scrollX != scrollX }?.scrollTo(scrollX, 0) }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        upScroll()
    }
}
