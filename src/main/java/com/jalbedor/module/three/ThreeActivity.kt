/*
 * Shows the module's main screen and wires up its three clickable views: the title bar's left
 * action closes the activity, and the feedback and about rows each open an ARouter path.
 */
package com.jalbedor.module.three

import android.os.Bundle
import android.widget.RelativeLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.jalbedor.module.base.SMActivity
import com.xuexiang.xui.widget.actionbar.TitleBar

class ThreeActivity : SMActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.three_activity_main)
        initView()
    }

    private fun initView() {
        val title = findViewById<TitleBar>(R.id.three_title)
        title.setLeftClickListener { finish() }
        val feedBack = findViewById<RelativeLayout>(R.id.main_feedback)
        feedBack.setOnClickListener { ARouter.getInstance().build("/three/feedback").navigation() }
        val about = findViewById<RelativeLayout>(R.id.main_about)
        // Resolves to AboutActivity through its @Route(path = "/three/about").
        about.setOnClickListener{ ARouter.getInstance().build("/three/about").navigation() }
    }

}
