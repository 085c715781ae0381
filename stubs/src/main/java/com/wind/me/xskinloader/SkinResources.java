// Stand-in for XSkinLoader's skin resource lookup (library not served): only what this project calls.
package com.wind.me.xskinloader;

import android.content.res.ColorStateList;
import android.content.res.Resources;

import com.wind.me.xskinloader.entity.SkinAttr;

/** Resolves a skinned attribute: the skin package's value when it has the same type/name, else the app's own. */
public class SkinResources {
    private final Resources appResources;
    private final Resources skinResources;
    private final String skinPackageName;

    SkinResources(Resources appResources, Resources skinResources, String skinPackageName) {
        this.appResources = appResources;
        this.skinResources = skinResources;
        this.skinPackageName = skinPackageName;
    }

    public String getSkinPackageName() {
        return skinPackageName;
    }

    /** The skin's resource id for the attribute's type and entry name, or 0 when the skin lacks it. */
    public int getSkinId(SkinAttr skinAttr) {
        if (skinResources == null || skinAttr.attrValueRefName == null) {
            return 0;
        }
        return skinResources.getIdentifier(skinAttr.attrValueRefName, skinAttr.attrValueTypeName, skinPackageName);
    }

    @SuppressWarnings("deprecation")
    public int getColor(SkinAttr skinAttr) {
        int skinId = getSkinId(skinAttr);
        if (skinId != 0) {
            try {
                return skinResources.getColor(skinId);
            } catch (Resources.NotFoundException ignored) {
                // fall back to the app's own value
            }
        }
        return appResources.getColor(skinAttr.attrValueRefId);
    }

    @SuppressWarnings("deprecation")
    public ColorStateList getColorStateList(SkinAttr skinAttr) {
        int skinId = getSkinId(skinAttr);
        if (skinId != 0) {
            try {
                return skinResources.getColorStateList(skinId);
            } catch (Resources.NotFoundException ignored) {
                // fall back to the app's own value
            }
        }
        return appResources.getColorStateList(skinAttr.attrValueRefId);
    }
}
