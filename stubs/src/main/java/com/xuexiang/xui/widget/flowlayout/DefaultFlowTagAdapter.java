// Stand-in for XUI's DefaultFlowTagAdapter (library not served): only what this project calls.
package com.xuexiang.xui.widget.flowlayout;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** Text tags for a {@link FlowTagLayout}, with the set of selected positions. */
public class DefaultFlowTagAdapter {

    private final List<String> mData = new ArrayList<>();
    private final TreeSet<Integer> mSelected = new TreeSet<>();
    private FlowTagLayout mLayout;

    public DefaultFlowTagAdapter(Context context) {
        // Tag views are created with the layout's own context.
    }

    public void addData(String item) {
        mData.add(item);
    }

    /** Rebuilds the tags of the layout this adapter is set on. */
    public void notifyDataSetChanged() {
        if (mLayout != null) {
            mLayout.reloadTags();
        }
    }

    public void setSelectedPositions(List<Integer> positions) {
        mSelected.clear();
        if (positions != null) {
            mSelected.addAll(positions);
        }
        refresh();
    }

    public void setSelectedPositions(int[] positions) {
        mSelected.clear();
        if (positions != null) {
            for (int position : positions) {
                mSelected.add(position);
            }
        }
        refresh();
    }

    /** The selected positions within the data, ascending. */
    public List<Integer> getSelectedIndexs() {
        List<Integer> result = new ArrayList<>();
        for (Integer position : mSelected) {
            if (position >= 0 && position < mData.size()) {
                result.add(position);
            }
        }
        return result;
    }

    void attach(FlowTagLayout layout) {
        mLayout = layout;
    }

    int getCount() {
        return mData.size();
    }

    String getItem(int position) {
        return mData.get(position);
    }

    boolean isSelected(int position) {
        return mSelected.contains(position);
    }

    void toggle(int position) {
        if (!mSelected.remove(position)) {
            mSelected.add(position);
        }
        refresh();
    }

    private void refresh() {
        if (mLayout != null) {
            mLayout.refreshTags();
        }
    }
}
