// Stand-in for the maker's own ad SDK (com.jalbedor.sdk, not rebuilt): only what this project calls.
package com.jalbedor.sdk;

/** A splash ad: the local path of its picture. */
public class SplashAD {

    private final String picLocalPath;

    public SplashAD(String picLocalPath) {
        this.picLocalPath = picLocalPath;
    }

    public String getPicLocalPath() {
        return picLocalPath;
    }
}
