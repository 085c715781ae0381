package com.jalbedor.module.base.skin.deployer

import android.view.View
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat
import com.wind.me.xskinloader.SkinResources
import com.wind.me.xskinloader.entity.SkinAttr
import com.wind.me.xskinloader.skinDeployer.ISkinResDeployer

/**
 * Skins the "tint" attribute of an ImageView: the colour becomes the image tint. Other views are
 * left alone.
 */
class ImageViewHintResDeployer : ISkinResDeployer {
    override fun deploy(view: View, skinAttr: SkinAttr, resources: SkinResources) {
        if (view !is ImageView) return
        // A colour state list keeps any per-state colours of the skin's resource; ImageViewCompat
        // also works on older platforms.
        ImageViewCompat.setImageTintList(view, resources.getColorStateList(skinAttr))
    }
}
