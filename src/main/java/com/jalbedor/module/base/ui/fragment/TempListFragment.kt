/*
 * Provides a base screen for a single-type list that leaves fetching to subclasses. onViewCreated
 * reads the overridable hooks (title, left click, refresh, load-more), attaches the adapter
 * supplied by the subclass, and then calls loadData(mPage). Results come back through setNewData,
 * which replaces the items and stops the refresh spinner, or through appendData, which adds to the
 * end. mPage is the shared paging state: a refresh sets it to 0 and each load-more request raises
 * it by one before calling loadData.
 */
package com.jalbedor.module.base.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalbedor.module.base.R
import com.jalbedor.module.base.SMFragment
import com.xuexiang.xui.widget.actionbar.TitleBar

/**
 * Template
 */
abstract class TempListFragment<T> : SMFragment() {

    /**
     * Page index given to loadData; for example, after three load-more requests from the start,
     * loadData receives 3.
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
     * Runs right after the adapter is attached and before the load-more listener is registered.
     */
    open fun configAdapter(adapter: BaseQuickAdapter<T, BaseViewHolder>?) {}

    /**
     * Read once in onViewCreated; no layout manager is set in this code.
     */
    protected abstract val adapter: BaseQuickAdapter<T, BaseViewHolder>?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without a parent, so container does not apply to the root's layout attributes.
        return View.inflate(context, R.layout.base_fragment_temp_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SwipeRefreshLayout>(R.id.base_swipe).apply {
            // A false value only disables the gesture; the refresh listener is still set.
            isEnabled = isRefresh
            setOnRefreshListener {
                // Refresh restarts at the first page.
                mPage = 0
                loadData(mPage)
            }
        }
        val adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.base_recycler).adapter = adapter
        configAdapter(adapter)

        // Load-more needs both the hook enabled and a non-null adapter.
        if (isLoadMore && adapter != null) {
            adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                mPage++
                loadData(mPage)
            }, requireView().findViewById(R.id.base_recycler))
        }

        // An empty title hides the bar entirely.
        if (TextUtils.isEmpty(titlebarContent())) {
            requireView().findViewById<TitleBar>(R.id.temp_titlebar).visibility = View.GONE
        } else {
            requireView().findViewById<TitleBar>(R.id.temp_titlebar).apply {
                visibility = View.VISIBLE
                centerText.text = titlebarContent()
                val listener = titlebarLeftClick()
                // The left button is hidden if titlebarLeftClick returns null or
                // setLeftClickListener returns null.
                if (listener == null || requireView().findViewById<TitleBar>(R.id.temp_titlebar).setLeftClickListener(listener) == null) {
                    requireView().findViewById<TitleBar>(R.id.temp_titlebar).setLeftVisible(false)
                }
            }
        }

        // The first fetch, normally page 0.
        loadData(mPage)
    }

    /**
     * Empty by default; it receives 0 on first display and on refresh, and the raised page on
     * load-more.
     */
    open fun loadData(page: Int) {
    }

    protected fun setNewData(list: List<T>) {
        // Clears the refresh spinner before replacing the items.
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.base_swipe) != null)
            requireView().findViewById<SwipeRefreshLayout>(R.id.base_swipe).isRefreshing = false
        val adapter =
            requireView().findViewById<RecyclerView>(R.id.base_recycler)?.let { it.adapter as BaseQuickAdapter<T, BaseViewHolder> }
        adapter?.setNewData(list)
    }

    /**
     * Appends to the end and does not touch the refresh spinner.
     */
    protected fun appendData(list: List<T>) {
        val adapter =
            requireView().findViewById<RecyclerView>(R.id.base_recycler)?.let { it.adapter as BaseQuickAdapter<T, BaseViewHolder> }
        adapter?.addData(list)
    }
}
