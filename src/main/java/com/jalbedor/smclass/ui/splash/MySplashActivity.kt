/*
 * Splash screen that picks where the app goes once the splash finishes. It opens the main screen
 * when ADConstant.IS_SCREEN is true and the start screen otherwise.
 */
package com.jalbedor.smclass.ui.splash

import android.content.Intent

import com.jalbedor.module.base.sm.ADConstant
import com.jalbedor.module.three.splash.SplashActivity
import com.jalbedor.smclass.ui.main.MainActivity
import com.jalbedor.smclass.ui.start.StartActivity

class MySplashActivity:SplashActivity() {
    //跳转到主程序
    override fun gotoMain() {
        if (ADConstant.IS_SCREEN){
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }else{
            val intent = Intent(this, StartActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Supplies zero as the initial jump value to the base splash class.
     */
    override fun getInitJump(): Long {
        return 0
    }
}
