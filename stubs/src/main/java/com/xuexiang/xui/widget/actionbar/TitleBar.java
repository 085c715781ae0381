// Stand-in for XUI's TitleBar (library not served): only what this project calls.
package com.xuexiang.xui.widget.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbedor.smclass.R;

/**
 * A title bar: a back button on the left, the title in the centre and text actions on the right.
 * Layout attributes: tb_titleText and tb_titleTextColor.
 */
public class TitleBar extends FrameLayout {

    private static final int DEFAULT_BACKGROUND = 0xFF299EE3;
    private static final int DEFAULT_TEXT_COLOR = 0xFFFFFFFF;

    private final TextView mLeftText;
    private final TextView mCenterText;
    private final LinearLayout mActionLayout;
    private int mTitleColor;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, 0);
        String title = a.getString(R.styleable.TitleBar_tb_titleText);
        mTitleColor = a.getColor(R.styleable.TitleBar_tb_titleTextColor, DEFAULT_TEXT_COLOR);
        a.recycle();

        if (getBackground() == null) {
            setBackgroundColor(DEFAULT_BACKGROUND);
        }
        int pad = dp(12);
        setMinimumHeight(dp(48));

        mLeftText = new TextView(context);
        mLeftText.setText("返回");
        mLeftText.setTextSize(15);
        mLeftText.setGravity(Gravity.CENTER_VERTICAL);
        mLeftText.setPadding(pad, 0, pad, 0);
        addView(mLeftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));

        mCenterText = new TextView(context);
        mCenterText.setText(title);
        mCenterText.setTextSize(18);
        mCenterText.setSingleLine(true);
        mCenterText.setEllipsize(TextUtils.TruncateAt.END);
        mCenterText.setGravity(Gravity.CENTER);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        centerParams.leftMargin = dp(72);
        centerParams.rightMargin = dp(72);
        addView(mCenterText, centerParams);

        mActionLayout = new LinearLayout(context);
        mActionLayout.setOrientation(LinearLayout.HORIZONTAL);
        mActionLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mActionLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));

        setTitleColor(mTitleColor);
    }

    /** The TextView showing the title in the centre. */
    public TextView getCenterText() {
        return mCenterText;
    }

    /** Sets what a tap on the left back button does. */
    public TitleBar setLeftClickListener(View.OnClickListener listener) {
        mLeftText.setOnClickListener(listener);
        return this;
    }

    public void setLeftVisible(boolean visible) {
        mLeftText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Adds an action on the right and returns the view that shows it. */
    public View addAction(Action action) {
        final TextView view = new TextView(getContext());
        view.setText(action.getText());
        view.setTextSize(15);
        view.setTextColor(mTitleColor);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setOnClickListener(v -> action.performAction(view));
        mActionLayout.addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** Recolours the title, the back button and the actions. */
    public void setTitleColor(int color) {
        mTitleColor = color;
        mCenterText.setTextColor(color);
        mLeftText.setTextColor(color);
        for (int i = 0; i < mActionLayout.getChildCount(); i++) {
            View child = mActionLayout.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** An action shown on the right of the title bar. */
    public interface Action {
        String getText();

        void performAction(View view);
    }

    /** An action shown as text; a tap calls performAction with the TextView showing it. */
    public abstract static class TextAction implements Action {
        private final String mText;

        public TextAction(String text) {
            mText = text;
        }

        @Override
        public String getText() {
            return mText;
        }
    }
}
