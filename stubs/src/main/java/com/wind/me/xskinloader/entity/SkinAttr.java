// Stand-in for XSkinLoader's SkinAttr (library not served): only what this project calls.
package com.wind.me.xskinloader.entity;

/** One skinnable attribute of an inflated view, e.g. android:tint="@color/skin_primary". */
public class SkinAttr {
    /** Attribute name without namespace, e.g. "tint". */
    public final String attrName;
    /** The app's own resource id the attribute refers to. */
    public final int attrValueRefId;
    /** Resource entry name, e.g. "skin_primary". */
    public final String attrValueRefName;
    /** Resource type name, e.g. "color". */
    public final String attrValueTypeName;

    public SkinAttr(String attrName, int attrValueRefId, String attrValueRefName, String attrValueTypeName) {
        this.attrName = attrName;
        this.attrValueRefId = attrValueRefId;
        this.attrValueRefName = attrValueRefName;
        this.attrValueTypeName = attrValueTypeName;
    }

    @Override
    public String toString() {
        return attrName + "=@" + attrValueTypeName + "/" + attrValueRefName;
    }
}
