// Stand-in for XUI's ResUtils (library not served): only what this project calls.
package com.xuexiang.xui.utils;

import com.xuexiang.xui.XUI;

public final class ResUtils {

    private ResUtils() {
    }

    public static String getString(int resId) {
        return XUI.getContext().getString(resId);
    }
}
