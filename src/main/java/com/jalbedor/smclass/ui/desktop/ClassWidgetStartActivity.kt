/*
 * Opens the app when a broadcast arrives. If one of its activities is already on top, MainActivity
 * is started from it. Otherwise the splash screen starts in a new task.
 */
package com.jalbedor.smclass.ui.desktop

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.jalbedor.smclass.ui.main.MainActivity
import com.jalbedor.smclass.ui.splash.MySplashActivity

class ClassWidgetStartActivity : BroadcastReceiver(){
    override fun onReceive(context: Context?, intent: Intent?) {
        if(ActivityUtils.getTopActivity() != null){
            ActivityUtils.getTopActivity().startActivity(Intent(context, MainActivity::class.java))
        }else{
            context?.let {
                val startMain = Intent(it, MySplashActivity::class.java)
                // Starting an activity from a receiver's context, which is not an activity, needs
                // FLAG_ACTIVITY_NEW_TASK.
                startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                it.startActivity(startMain)
            }
        }
    }
}
