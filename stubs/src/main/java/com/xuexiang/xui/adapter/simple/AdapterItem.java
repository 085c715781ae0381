// Stand-in for XUI's AdapterItem (library not served): only what this project calls.
package com.xuexiang.xui.adapter.simple;

/** One row of a {@link XUISimpleAdapter}: a title. */
public class AdapterItem {

    private final CharSequence mTitle;

    public AdapterItem(CharSequence title) {
        mTitle = title;
    }

    public CharSequence getTitle() {
        return mTitle;
    }
}
