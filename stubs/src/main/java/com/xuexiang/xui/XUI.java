// Stand-in for XUI's XUI entry class (library not served): only what this project calls.
package com.xuexiang.xui;

import android.app.Application;
import android.content.Context;

public final class XUI {

    private static Application sContext;
    private static boolean sDebug;

    private XUI() {
    }

    public static void init(Application application) {
        sContext = application;
    }

    /**
     * Only stored in this stub; XUI switches on its debug logging.
     */
    public static void debug(boolean debug) {
        sDebug = debug;
    }

    /** The application given to {@link #init}; throws if init was not called. */
    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("XUI.init(Application) has not been called");
        }
        return sContext;
    }
}
