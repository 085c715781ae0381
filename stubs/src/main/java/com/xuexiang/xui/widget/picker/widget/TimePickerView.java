// Stand-in for XUI's TimePickerView (library not served): only what this project calls.
package com.xuexiang.xui.widget.picker.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.xuexiang.xui.widget.picker.widget.configure.PickerOptions;

import java.util.Calendar;
import java.util.Locale;

/** A date/time picker: one wheel per column switched on in options.type, preset to now. */
public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};

    private final NumberPicker[] mColumns = new NumberPicker[FIELDS.length];

    public TimePickerView(PickerOptions options) {
        super(options);
        Calendar now = Calendar.getInstance();
        boolean[] type = options.type;
        for (int i = 0; i < FIELDS.length; i++) {
            if (type == null || i >= type.length || !type[i]) {
                continue;
            }
            NumberPicker wheel = newWheel();
            // The day wheel always runs from 1 to 31, whatever month is chosen, unlike XUI, which
            // limits it to the days of that month. A day past the month's end is instead clamped
            // on submit, so 31 in February becomes 28 or 29.
            wheel.setMinValue(MIN[i]);
            wheel.setMaxValue(MAX[i]);
            if (i > 0) {
                wheel.setFormatter(value -> String.format(Locale.getDefault(), "%02d", value));
            }
            int value = now.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
            wheel.setValue(Math.max(MIN[i], Math.min(value, MAX[i])));
            mColumns[i] = wheel;
            mWheels.addView(wheel);

            TextView label = new TextView(getContext());
            label.setText(LABELS[i]);
            label.setTextColor(0xFF333333);
            label.setTextSize(options.textSizeContent);
            label.setPadding(dp(2), 0, dp(10), 0);
            mWheels.addView(label, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onSubmit(View submitView) {
        Calendar c = Calendar.getInstance();
        int day = mColumns[2] != null ? mColumns[2].getValue() : c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        if (mColumns[0] != null) {
            c.set(Calendar.YEAR, mColumns[0].getValue());
        }
        if (mColumns[1] != null) {
            c.set(Calendar.MONTH, mColumns[1].getValue() - 1);
        }
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        for (int i = 3; i < FIELDS.length; i++) {
            if (mColumns[i] != null) {
                c.set(FIELDS[i], mColumns[i].getValue());
            }
        }
        if (mOptions.timeSelectListener != null) {
            mOptions.timeSelectListener.onTimeSelected(c.getTime(), submitView);
        }
        dismiss();
    }
}
