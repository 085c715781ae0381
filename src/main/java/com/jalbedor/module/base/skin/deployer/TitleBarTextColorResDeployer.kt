package com.jalbedor.module.base.skin.deployer

import android.view.View
import com.wind.me.xskinloader.SkinResources
import com.wind.me.xskinloader.entity.SkinAttr
import com.wind.me.xskinloader.skinDeployer.ISkinResDeployer
import com.xuexiang.xui.widget.actionbar.TitleBar

/**
 * Skins the "tb_titleTextColor" attribute of a TitleBar: the colour becomes the title text colour.
 * Other views are left alone.
 */
class TitleBarTextColorResDeployer : ISkinResDeployer {
    override fun deploy(view: View, skinAttr: SkinAttr, resources: SkinResources) {
        // Views of other types return here instead of failing a cast.
        if (view !is TitleBar) return
        view.setTitleColor(resources.getColor(skinAttr))
    }
}
