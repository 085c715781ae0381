/*
 * Provides a base screen that shows a grid of multi-type items and leaves fetching to subclasses.
 * onViewCreated reads the overridable hooks (title, left click, refresh, load-more, span count and
 * span sizes), wires them to the inflated views, and then calls loadData(mPage). A subclass
 * fetches the page inside loadData and passes the results back through setNewData, which replaces
 * the items and stops the refresh spinner, or through appendData. mPage is the shared paging
 * state: a refresh resets it to 0 and each load-more request raises it by one before calling
 * loadData.
 */
package com.jalbedor.module.base.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jalbedor.module.base.R
import com.jalbedor.module.base.SMFragment
import com.xuexiang.xui.widget.actionbar.TitleBar

/**
 * Template
 */
abstract class TempList2Fragment<T : MultiItemEntity> : SMFragment() {

    /**
     * Page index handed to loadData; for example, the first load sends 0 and two load-more
     * requests later loadData receives 2.
     */
    var mPage = 0

    /**
     * temp_titlebar content
     */
    open fun titlebarContent(): String = ""

    /**
     * temp_titlebar left click listener
     */
    open fun titlebarLeftClick(): View.OnClickListener? = null

    /**
     * enable swipeToRefresh
     */
    open val isRefresh: Boolean
        get() = false

    /**
     * need load more
     */
    open val isLoadMore: Boolean
        get() = false

    /**
     * Called after the adapter is attached and its span lookup is set, but before the load-more
     * listener is registered.
     */
    open fun configAdapter(adapter: BaseMultiItemQuickAdapter<T, BaseViewHolder>?) {}

    /**
     * Column count of the grid; with the default 2 and every span size 1, each item fills half a
     * row.
     */
    open fun spanCount(): Int = 2

    /**
     * Read once in onViewCreated; when it is null, the span lookup, load-more and configAdapter
     * get null or are skipped.
     */
    abstract val adapter: BaseMultiItemQuickAdapter<T, BaseViewHolder>?

    open val spanSize: GridLayoutManager.SpanSizeLookup
        get() = object : GridLayoutManager.SpanSizeLookup() {
            // Every item takes one span unless a subclass overrides this.
            override fun getSpanSize(position: Int): Int = 1
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without a parent, so the root's layout attributes are not resolved against
        // container.
        return View.inflate(context, R.layout.base_fragment_temp_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SwipeRefreshLayout>(R.id.base_swipe).apply {
            // A false value only blocks the gesture; the listener is still installed.
            isEnabled = isRefresh
            setOnRefreshListener {
                // Refresh restarts paging at 0, so loadData reloads the first page.
                mPage = 0
                loadData(mPage)
            }
        }

        val layoutManager = GridLayoutManager(context, spanCount())

        requireView().findViewById<RecyclerView>(R.id.base_recycler).apply {
            this.layoutManager = layoutManager
            // Unless overridden, the spanSize getter builds a new lookup on each read.
            layoutManager.spanSizeLookup = spanSize
        }

        val adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.base_recycler).adapter = adapter
        // the adapter's lookup replaces the layout manager's, so it answers with spanSize
        adapter?.setSpanSizeLookup(BaseQuickAdapter.SpanSizeLookup { _, position ->
            spanSize.getSpanSize(position)
        })
        configAdapter(adapter)

        // Load-more is wired only when the hook enables it and an adapter exists.
        if (isLoadMore && adapter != null) {
            adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                mPage++
                loadData(mPage)
            }, requireView().findViewById(R.id.base_recycler))
        }

        // An empty title hides the whole bar, left button included.
        if (TextUtils.isEmpty(titlebarContent())) {
            requireView().findViewById<TitleBar>(R.id.temp_titlebar).visibility = View.GONE
        } else {
            requireView().findViewById<TitleBar>(R.id.temp_titlebar).apply {
                visibility = View.VISIBLE
                centerText.text = titlebarContent()
                val listener = titlebarLeftClick()
                // The left button is hidden when no listener is given or setLeftClickListener
                // returns null.
                if (listener == null || requireView().findViewById<TitleBar>(R.id.temp_titlebar).setLeftClickListener(listener) == null) {
                    requireView().findViewById<TitleBar>(R.id.temp_titlebar).setLeftVisible(false)
                }
            }
        }

        // The first fetch, normally page 0.
        loadData(mPage)
    }

    /**
     * Empty by default; it is called with 0 on first display and on refresh, and with the raised
     * page on load-more.
     */
    open fun loadData(page: Int) {
    }

    protected fun setNewData(list: List<T>) {
        // Stops the refresh spinner before replacing the items, so a refresh ends once new data
        // arrives.
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.base_swipe) != null)
            requireView().findViewById<SwipeRefreshLayout>(R.id.base_swipe).isRefreshing = false
        val adapter =
            requireView().findViewById<RecyclerView>(R.id.base_recycler)?.let { it.adapter as BaseMultiItemQuickAdapter<T, BaseViewHolder> }
        adapter?.setNewData(list)
    }

    /**
     * Adds items after the current ones and leaves the refresh spinner untouched.
     */
    protected fun appendData(list: List<T>) {
        val adapter =
            requireView().findViewById<RecyclerView>(R.id.base_recycler)?.let { it.adapter as BaseMultiItemQuickAdapter<T, BaseViewHolder> }
        adapter?.addData(list)
    }
}
