// Stand-in for XUI's XUISimplePopup (library not served): only what this project calls.
package com.xuexiang.xui.widget.popupwindow.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.xuexiang.xui.adapter.simple.AdapterItem;
import com.xuexiang.xui.adapter.simple.XUISimpleAdapter;

import java.util.ArrayList;
import java.util.List;

/** A popup list of text items shown over an anchor view; a tap reports the item and closes. */
public class XUISimplePopup {

    private final Context mContext;
    private final XUISimpleAdapter mAdapter;
    private OnPopupItemClickListener mListener;
    private PopupWindow mPopup;

    public XUISimplePopup(Context context, String[] items) {
        mContext = context;
        List<AdapterItem> list = new ArrayList<>();
        if (items != null) {
            for (String item : items) {
                list.add(new AdapterItem(item));
            }
        }
        mAdapter = new XUISimpleAdapter(context, list);
    }

    public XUISimplePopup create(OnPopupItemClickListener listener) {
        mListener = listener;
        ListView listView = new ListView(mContext);
        listView.setBackgroundColor(Color.WHITE);
        listView.setDivider(new ColorDrawable(0xFFE0E0E0));
        listView.setDividerHeight(1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (mListener != null) {
                mListener.onItemClick(mAdapter, mAdapter.getItem(position), position);
            }
            mPopup.dismiss();
        });
        int count = mAdapter.getCount();
        int height = count * mAdapter.getRowHeight() + Math.max(0, count - 1);
        int width = (int) (150 * mContext.getResources().getDisplayMetrics().density + 0.5f);
        mPopup = new PopupWindow(listView, width, height, true);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopup.setOutsideTouchable(true);
        mPopup.setElevation(8);
        return this;
    }

    /** Shows the list above the anchor, or below it when there is no room above. */
    public void showUp(View anchor) {
        if (anchor == null) {
            return;
        }
        if (mPopup == null) {
            create(mListener);
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int popupHeight = mPopup.getHeight();
        if (location[1] >= popupHeight) {
            mPopup.showAsDropDown(anchor, 0, -(anchor.getHeight() + popupHeight));
        } else {
            mPopup.showAsDropDown(anchor);
        }
    }

    public interface OnPopupItemClickListener {
        void onItemClick(XUISimpleAdapter adapter, AdapterItem item, int position);
    }
}
