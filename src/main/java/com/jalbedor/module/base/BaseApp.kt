/*
 * Application class that sets up the app's SDKs when the process starts. onCreate starts a
 * background thread that runs initThread for analytics, routing, crash reporting, logging and
 * skins. Meanwhile the UI framework and the ad event helper are set up on the main thread.
 * onTerminate unregisters that ad helper.
 */
package com.jalbedor.module.base

import android.view.LayoutInflater
import androidx.multidex.MultiDexApplication
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.MetaDataUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.jalbedor.module.base.skin.SkinRes
import com.jalbedor.sdk.Ad
import com.tencent.bugly.Bugly
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.wind.me.xskinloader.SkinInflaterFactory
import com.wind.me.xskinloader.SkinManager
import com.xuexiang.xui.XUI
import me.jessyan.autosize.AutoSizeConfig

open class BaseApp : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        // The thread is started and never joined, so the main-thread setup and later startup code
        // may run before initThread has finished.
        Thread {
            initThread()
        }.start()
        //初始化ui框架接口
        XUI.init(this)
        //初始化广告 事件代理
        Ad.helperRegist(this)

    }


    private fun initThread() {
        //友盟初始化
        UMConfigure.init(
            baseContext,
            MetaDataUtils.getMetaDataInApp("UMENG_APPKEY"),
            MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL"),
            UMConfigure.DEVICE_TYPE_PHONE,
            null
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        //融合丶路由依赖库初始化
        ARouter.init(this)
        //配置自适应屏幕
        AutoSizeConfig.getInstance().isCustomFragment = true
        // init bugly
        Bugly.init(baseContext, MetaDataUtils.getMetaDataInApp("BUGLY_APPID"), false)
        //日志配置
        LogUtils.getConfig().setLogSwitch(false)
        UMConfigure.setLogEnabled(false)
        LogUtils.w(false, "BuildConfig.DEBUG", UMConfigure.getInitStatus())
        //初始化皮肤加载器
        SkinInflaterFactory.setFactory(LayoutInflater.from(this))
        //加载皮肤
        SPStaticUtils.getString("skin")?.let {
            SkinManager.get().loadSkin(it)
        }
        //日志输出
        XUI.debug(true)
        // This runs after the saved skin is loaded on this same thread, so the custom deployers
        // are registered only after that load.
        SkinRes.init()
    }


    override fun onTerminate() {
        super.onTerminate()
        Ad.helperUnRegist()
    }


}
