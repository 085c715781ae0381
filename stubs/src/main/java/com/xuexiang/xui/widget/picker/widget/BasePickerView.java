// Stand-in for XUI's picker base (library not served): the dialog frame shared by the pickers.
package com.xuexiang.xui.widget.picker.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.xuexiang.xui.widget.picker.widget.configure.PickerOptions;

/** A bottom dialog with "取消", the title and "确定" above a row of wheels. */
public abstract class BasePickerView extends Dialog {

    protected final PickerOptions mOptions;
    protected final LinearLayout mWheels;
    private final TextView mTitleView;

    protected BasePickerView(PickerOptions options) {
        super(options.context);
        mOptions = options;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(0xFFF5F5F5);
        header.setMinimumHeight(dp(48));
        TextView cancel = button("取消", options.textColorCancel);
        cancel.setOnClickListener(v -> dismiss());
        header.addView(cancel);
        mTitleView = new TextView(getContext());
        mTitleView.setText(options.textContentTitle);
        mTitleView.setTextColor(options.textColorTitle);
        mTitleView.setTextSize(options.textSizeTitle);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        header.addView(mTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView submit = button("确定", options.textColorConfirm);
        submit.setOnClickListener(this::onSubmit);
        header.addView(submit);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mWheels = new LinearLayout(getContext());
        mWheels.setOrientation(LinearLayout.HORIZONTAL);
        mWheels.setGravity(Gravity.CENTER);
        mWheels.setPadding(0, dp(8), 0, dp(8));
        root.addView(mWheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setTitleText(String text) {
        mOptions.textContentTitle = text;
        mTitleView.setText(text);
    }

    /** Handles a tap on "确定". */
    protected abstract void onSubmit(View submitView);

    /** A new wheel styled from the options, its text field not editable. */
    protected NumberPicker newWheel() {
        // Wheels here are the platform NumberPicker, not XUI's own wheel widget, so text color and
        // size can only be set on API 29 and up, and older devices keep the platform's default
        // look.
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            wheel.setTextColor(0xFF333333);
            wheel.setTextSize(mOptions.textSizeContent * getContext().getResources().getDisplayMetrics().scaledDensity);
        }
        return wheel;
    }

    protected int dp(float value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private TextView button(String text, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(mOptions.textSizeSubmitCancel);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(16), dp(12), dp(16), dp(12));
        return view;
    }
}
