/*
 * Registers two custom skin attribute deployers with the skin loader, mapping the names "tint" and
 * "tb_titleTextColor" to their handlers. BaseApp calls init on its background startup thread.
 */
package com.jalbedor.module.base.skin

import com.jalbedor.module.base.skin.deployer.ImageViewHintResDeployer
import com.jalbedor.module.base.skin.deployer.TitleBarTextColorResDeployer
import com.wind.me.xskinloader.SkinResDeployerFactory

object SkinRes {

    fun init() {
        //基础色 适用ImageView
        SkinResDeployerFactory.registerDeployer("tint", ImageViewHintResDeployer())
        //标题条字体颜色
        SkinResDeployerFactory.registerDeployer("tb_titleTextColor", TitleBarTextColorResDeployer())
    }

}
