// Stand-in for the maker's own ad SDK (com.jalbedor.sdk, not rebuilt): only what this project calls; never has an ad.
package com.jalbedor.sdk;

import android.app.Activity;
import android.view.View;

/** The full-screen splash ad of an activity; this stand-in never has one to show. */
public class SplashFullScreenAD {

    public SplashFullScreenAD(Activity activity) {
    }

    /** The ad for this position, or null when there is none (always, here). */
    public SplashAD getSplashAD(String posId) {
        return null;
    }

    public void sendSplashADShowLog(SplashAD splashAD, View view) {
    }

    public void clickSplashAD(SplashAD splashAD, String[] clickPoints) {
    }
}
