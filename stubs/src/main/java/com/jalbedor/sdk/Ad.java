// Stand-in for the maker's own ad SDK (com.jalbedor.sdk, not rebuilt): only what this project calls; never has an ad.
package com.jalbedor.sdk;

import android.app.Application;
import android.content.Context;

/** Entry points of the ad SDK; with no ad service behind it each call has nothing to do. */
public final class Ad {

    private Ad() {
    }

    public static void helperRegist(Application application) {
    }

    public static void helperUnRegist() {
    }

    public static void prepareSplashAd(Context context, String appId, String posId) {
    }

    public static void configAD(Context context) {
    }

    public static void initLockerAd(Context context, String appId, String posId) {
    }

    public static void clear(Context context) {
    }
}
