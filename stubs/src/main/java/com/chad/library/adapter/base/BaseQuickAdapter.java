// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter (library not served): only what this project calls.
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list: one layout per view type, bound by convert(), with item,
 * child-view and load-more listeners.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** A tap on an item's root view. */
    public interface OnItemClickListener {
        @SuppressWarnings("rawtypes")
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** A tap on a child view registered with BaseViewHolder.addOnClickListener. */
    public interface OnItemChildClickListener {
        @SuppressWarnings("rawtypes")
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** A long press on a child view registered with BaseViewHolder.addOnLongClickListener. */
    public interface OnItemChildLongClickListener {
        @SuppressWarnings("rawtypes")
        boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** Span of each position when the list is laid out by a GridLayoutManager. */
    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }

    /** Asked for the next page once the last item has been bound. */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private final int layoutResId;
    private List<T> data;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private OnItemChildLongClickListener onItemChildLongClickListener;
    private SpanSizeLookup spanSizeLookup;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView loadMoreView;
    private boolean loadMoreRequested;
    private RecyclerView attachedView;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        // Copied here, unlike the library, which keeps the caller's list itself, so later edits to
        // that list do not reach this adapter.
        this.data = copyOf(data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    /** Fills the holder of one item. */
    protected abstract void convert(K helper, T item);

    /** The layout inflated for a view type; this adapter has one for all items. */
    protected int getLayoutId(int viewType) {
        return layoutResId;
    }

    /** Inflates the layout for this view type and wraps it in a holder. */
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return createBaseViewHolder(view);
    }

    /** Every holder type this project uses is BaseViewHolder itself. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        K holder = onCreateDefViewHolder(parent, viewType);
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        holder.adapter = this;
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int current = holder.getAdapterPosition();
                if (onItemClickListener != null && current != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(this, v, current);
                }
            });
        }
        convert(holder, getItem(position));
        if (loadMoreListener != null && !loadMoreRequested && position == getItemCount() - 1) {
            loadMoreRequested = true;
            RecyclerView poster = loadMoreView != null ? loadMoreView : attachedView;
            RequestLoadMoreListener listener = loadMoreListener;
            if (poster != null) {
                poster.post(listener::onLoadMoreRequested);
            } else {
                holder.itemView.post(listener::onLoadMoreRequested);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts only the items, with no header, footer, empty or load-more rows, unlike the
        // library, which counts those as well.
        return data.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attachedView = recyclerView;
        applySpanSizeLookup();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (attachedView == recyclerView) {
            attachedView = null;
        }
    }

    /** Replaces the items (null gives an empty list); the list is copied, so later edits work on any list. */
    public void setNewData(List<T> newData) {
        // The library stores the given list itself rather than a copy.
        data = copyOf(newData);
        loadMoreRequested = false;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        if (newData == null || newData.isEmpty()) {
            return;
        }
        int start = data.size();
        data.addAll(newData);
        loadMoreRequested = false;
        notifyItemRangeInserted(start, newData.size());
    }

    public void addData(T item) {
        data.add(item);
        loadMoreRequested = false;
        notifyItemInserted(data.size() - 1);
    }

    public void remove(int position) {
        // An out-of-range position is ignored here, unlike the library, which removes without a
        // bounds check and so throws.
        if (position < 0 || position >= data.size()) {
            return;
        }
        data.remove(position);
        loadMoreRequested = false;
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, data.size() - position);
    }

    /** The item at this position, or null when the position is out of range. */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public List<T> getData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public void setOnItemChildLongClickListener(OnItemChildLongClickListener listener) {
        onItemChildLongClickListener = listener;
    }

    /** Applied to the GridLayoutManager of the RecyclerView this adapter is (or gets) attached to. */
    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        spanSizeLookup = lookup;
        applySpanSizeLookup();
    }

    /** Requests more data, posted on recyclerView, when the last item is bound; once per data change. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        loadMoreView = recyclerView;
        loadMoreRequested = false;
    }

    void dispatchItemChildClick(View view, int position) {
        if (onItemChildClickListener != null) {
            onItemChildClickListener.onItemChildClick(this, view, position);
        }
    }

    boolean dispatchItemChildLongClick(View view, int position) {
        return onItemChildLongClickListener != null
                && onItemChildLongClickListener.onItemChildLongClick(this, view, position);
    }

    private void applySpanSizeLookup() {
        if (spanSizeLookup == null || attachedView == null) {
            return;
        }
        RecyclerView.LayoutManager manager = attachedView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            SpanSizeLookup lookup = spanSizeLookup;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return lookup.getSpanSize(grid, position);
                }
            });
        }
    }

    private static <E> List<E> copyOf(List<E> list) {
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
}
