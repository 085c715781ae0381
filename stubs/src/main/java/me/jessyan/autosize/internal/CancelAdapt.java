// Stand-in for AndroidAutoSize's CancelAdapt (library not served): only what this project calls.
package me.jessyan.autosize.internal;

/** Marks a screen that keeps its layout sizes unscaled. */
public interface CancelAdapt {
}
