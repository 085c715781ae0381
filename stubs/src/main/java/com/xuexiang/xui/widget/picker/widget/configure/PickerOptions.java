// Stand-in for XUI's PickerOptions (library not served): only what this project calls.
package com.xuexiang.xui.widget.picker.widget.configure;

import android.content.Context;

import com.xuexiang.xui.widget.picker.widget.listener.OnOptionsSelectListener;
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener;

/** Settings shared by the option and time pickers; sizes are in sp. */
public class PickerOptions {

    public static final int TYPE_PICKER_OPTIONS = 1;
    public static final int TYPE_PICKER_TIME = 2;

    public final int pickerType;
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    /** Columns of a time picker: year, month, day, hour, minute, second. */
    public boolean[] type = {true, true, true, false, false, false};
    public String textContentTitle = "";
    public int textColorTitle = 0xFF333333;
    public int textColorCancel = 0xFF299EE3;
    public int textColorConfirm = 0xFF299EE3;
    public int textSizeTitle = 18;
    public int textSizeSubmitCancel = 17;
    public int textSizeContent = 18;

    public PickerOptions(int pickerType) {
        this.pickerType = pickerType;
    }
}
