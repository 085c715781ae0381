// Stand-in for XUI's XUISimpleAdapter (library not served): only what this project calls.
package com.xuexiang.xui.adapter.simple;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Shows each {@link AdapterItem}'s title in a TextView row of fixed height. */
public class XUISimpleAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<AdapterItem> mItems;
    private final int mRowHeight;

    public XUISimpleAdapter(Context context, List<AdapterItem> items) {
        mContext = context;
        mItems = items != null ? items : new ArrayList<>();
        mRowHeight = (int) (44 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The height in pixels of every row. */
    public int getRowHeight() {
        return mRowHeight;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public AdapterItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        int pad = mRowHeight / 3;
        view.setPadding(pad, 0, pad, 0);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextColor(0xFF333333);
        view.setTextSize(15);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mRowHeight));
        view.setText(getItem(position).getTitle());
        return view;
    }
}
