// Stand-in for XSkinLoader's deployer interface (library not served): only what this project calls.
package com.wind.me.xskinloader.skinDeployer;

import android.view.View;

import com.wind.me.xskinloader.SkinResources;
import com.wind.me.xskinloader.entity.SkinAttr;

/** Applies one skinned attribute value to a view; registered by attribute name in SkinResDeployerFactory. */
public interface ISkinResDeployer {
    void deploy(View view, SkinAttr skinAttr, SkinResources resources);
}
