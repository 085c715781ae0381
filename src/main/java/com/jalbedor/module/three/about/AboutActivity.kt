/*
 * Shows the about screen, reached through ARouter at "/three/about", with the installed app's
 * version name and a title bar whose left action closes it.
 */
package com.jalbedor.module.three.about

import android.os.Bundle
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.AppUtils
import com.jalbedor.module.base.SMActivity
import com.jalbedor.module.three.R
import com.xuexiang.xui.widget.actionbar.TitleBar

import me.jessyan.autosize.internal.CancelAdapt

/**
 * CancelAdapt is the AndroidAutoSize marker that excludes this activity from automatic size
 * adaptation.
 */
@Route(path = "/three/about")
class AboutActivity : SMActivity(), CancelAdapt {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.three_activity_about)
        initView()
    }

    private fun initView() {
        val version = findViewById<TextView>(R.id.three_version)
        version.text = AppUtils.getAppVersionName()
        val title = findViewById<TitleBar>(R.id.about_title)
        title.setLeftClickListener { finish() }
    }
}
