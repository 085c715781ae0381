// Stand-in for XUI's SuperTextView (library not served): only what this project calls.
package com.xuexiang.xui.widget.textview.supertextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbedor.smclass.R;

/** A clickable row: a label on the left (attribute stv_leftText) and a value on the right. */
public class SuperTextView extends LinearLayout {

    private final TextView mLeftTextView;
    private final TextView mRightTextView;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only stv_leftText is read from the layout, and every other SuperTextView attribute there
        // is ignored, unlike XUI's view, which builds the row from many of them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView);
        String leftText = a.getString(R.styleable.SuperTextView_stv_leftText);
        a.recycle();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        setPadding(pad, 0, pad, 0);
        setMinimumHeight((int) (50 * density));

        mLeftTextView = new TextView(context);
        mLeftTextView.setText(leftText);
        mLeftTextView.setTextColor(0xFF333333);
        mLeftTextView.setTextSize(15);
        addView(mLeftTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mRightTextView = new TextView(context);
        mRightTextView.setTextColor(0xFF999999);
        mRightTextView.setTextSize(14);
        mRightTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addView(mRightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getRightTextView() {
        return mRightTextView;
    }
}
