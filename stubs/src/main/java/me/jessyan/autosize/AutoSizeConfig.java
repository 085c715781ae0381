// Stand-in for AndroidAutoSize's AutoSizeConfig (library not served): only what this project calls; no scaling.
package me.jessyan.autosize;

/** Holds the one setting this project makes: whether fragments are adapted on their own. */
public final class AutoSizeConfig {

    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private volatile boolean customFragment;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public boolean isCustomFragment() {
        return customFragment;
    }

    public void setCustomFragment(boolean customFragment) {
        this.customFragment = customFragment;
    }
}
