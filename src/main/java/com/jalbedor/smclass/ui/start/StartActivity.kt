/*
 * Entry screen whose behaviour depends on the stored activity_init flag. On a first launch it
 * shows a start button, which sets the flag and opens the main screen. On later launches it shows
 * a skip label and a full background, then starts a one-second countdown on the main thread.
 * Whichever comes first, the countdown's second tick or a tap on the skip label, opens the main
 * screen and disposes the countdown. onDestroy also disposes it.
 */
package com.jalbedor.smclass.ui.start

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.SPStaticUtils
import com.jalbedor.module.base.SMActivity
import com.jalbedor.module.base.colorcardview.CardView
import com.jalbedor.smclass.R
import com.jalbedor.smclass.ui.main.MainActivity
import com.xuexiang.xui.utils.StatusBarUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class StartActivity:SMActivity() {

    /**
     * Holds the countdown subscription. It is set to null once disposed, so the tick handler, the
     * skip click and onDestroy each dispose it at most once.
     */
    var mLoop:Disposable?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.fullScreen(this)
        setContentView(R.layout.class_activity_start)

        // Pressing the button stores activity_init as true, so every later launch takes the
        // countdown branch.
        findViewById<CardView>(R.id.start_btn).setOnClickListener{
            SPStaticUtils.put("activity_init",true)
            startActivity(Intent(this, MainActivity::class.java))
        }


        // activity_init defaults to false, so a launch with no stored flag shows the start button
        // and hides the skip label.
        if (SPStaticUtils.getBoolean("activity_init",false)){
            findViewById<CardView>(R.id.start_btn).visibility=View.GONE
            findViewById<TextView>(R.id.start_skip).visibility=View.VISIBLE
            findViewById<TextView>(R.id.start_skip).text="2S"
            findViewById<ConstraintLayout>(R.id.start_bg).setBackgroundResource(R.drawable.state_icon)

            // interval emits 0, 1, 2 and so on, one value per second, with the first one second
            // after subscribing. observeOn delivers each tick on the main thread so the views can
            // be updated.
            mLoop=Observable
                .interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it>=10){
                        findViewById<TextView>(R.id.start_skip).isEnabled=true
                        findViewById<TextView>(R.id.start_skip).text="点击跳过"
                    }else{
                        // Tick 0 shows 2-(0+1) = "1S" and tick 1 shows "0S".
                        findViewById<TextView>(R.id.start_skip).text="${2-(it+1)}S"
                    }
                    // On tick 1, about two seconds in, the main screen opens and the subscription
                    // is disposed, so no further ticks arrive.
                    if (it>=1){
                        startActivity(Intent(this, MainActivity::class.java))
                        if (mLoop!=null&&mLoop?.isDisposed==false){
                            mLoop?.dispose()
                            mLoop=null
                        }
                    }
                }
            // Skipping opens the main screen at once and stops the countdown, so tick 1 cannot
            // open it a second time.
            findViewById<TextView>(R.id.start_skip).setOnClickListener {
                startActivity(Intent(this, MainActivity::class.java))
                if (mLoop!=null&&mLoop?.isDisposed==false){
                    mLoop?.dispose()
                    mLoop=null
                }
            }
        }else{
            findViewById<CardView>(R.id.start_btn).visibility=View.VISIBLE
            findViewById<TextView>(R.id.start_skip).visibility=View.GONE
        }

    }

    /**
     * Stops a countdown that is still running when the activity is destroyed, so ticks no longer
     * reach its views.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mLoop!=null&&mLoop?.isDisposed==false){
            mLoop?.dispose()
            mLoop=null
        }
    }

}
