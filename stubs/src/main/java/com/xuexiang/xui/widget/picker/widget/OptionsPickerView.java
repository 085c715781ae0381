// Stand-in for XUI's OptionsPickerView (library not served): only what this project calls.
package com.xuexiang.xui.widget.picker.widget;

import android.view.View;
import android.widget.NumberPicker;

import com.xuexiang.xui.widget.picker.widget.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

/** A one-column picker over a list; each item shows as its toString(). */
public class OptionsPickerView<T> extends BasePickerView {

    private final NumberPicker mWheel;
    private final List<T> mItems = new ArrayList<>();

    public OptionsPickerView(PickerOptions options) {
        super(options);
        mWheel = newWheel();
        mWheel.setWrapSelectorWheel(false);
        mWheels.addView(mWheel);
        setPicker(new ArrayList<T>());
    }

    public void setPicker(List<T> items) {
        int selected = mWheel.getValue();
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        String[] shown = new String[Math.max(1, mItems.size())];
        shown[0] = "";
        for (int i = 0; i < mItems.size(); i++) {
            shown[i] = String.valueOf(mItems.get(i));
        }
        mWheel.setDisplayedValues(null);
        mWheel.setMinValue(0);
        mWheel.setMaxValue(shown.length - 1);
        mWheel.setDisplayedValues(shown);
        setSelectOptions(selected);
    }

    /** Preselects the item at index option (clamped to the list). */
    public void setSelectOptions(int option) {
        // The stub has only one column, unlike XUI's picker, which can link up to three; options2
        // and options3 passed to the listener are always 0.
        mWheel.setValue(Math.max(0, Math.min(option, mWheel.getMaxValue())));
    }

    @Override
    protected void onSubmit(View submitView) {
        boolean keepOpen = false;
        if (!mItems.isEmpty() && mOptions.optionsSelectListener != null) {
            keepOpen = mOptions.optionsSelectListener.onOptionsSelect(submitView, mWheel.getValue(), 0, 0);
        }
        if (!keepOpen) {
            dismiss();
        }
    }
}
