/*
 * Runs a producer lambda off the main thread by using a zero-delay RxJava timer, then posts its
 * result to the main looper through one shared Handler. The variants wrap this work in a loading
 * dialog, or pass the main-thread result on to a further background step. If the background step
 * throws, the error is printed and the main callback never runs.
 */
package com.jalbedor.module.base.utils

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.blankj.utilcode.util.ActivityUtils
import com.xuexiang.xui.widget.dialog.LoadingDialog
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

object ThreadUtils {

    val mHandler = Handler(Looper.getMainLooper())

    fun <T> backToMain(back: () -> T, main: (T) -> Unit) {
        // timer(0) emits on RxJava's computation scheduler, and that is what moves back() off the
        // caller's thread.
        Observable.timer(0, TimeUnit.SECONDS).subscribe( {
            val back = back()
            mHandler.post {
                main(back)
            }
        },{
            it.printStackTrace()
        })
    }

    fun <T> backToMainLoading(msg: String?,back: () -> T, main: (T) -> Unit) {

        // The dialog is created on the current top activity and shown before the work starts, so
        // callers must be on the main thread.
        val loadingDialog = if (TextUtils.isEmpty(msg)) {
            LoadingDialog(ActivityUtils.getTopActivity())
        } else {
            LoadingDialog(ActivityUtils.getTopActivity(), msg)
        }
        loadingDialog.show()

        Observable.timer(0, TimeUnit.SECONDS).subscribe( {
            val back = back()
            mHandler.post {
                loadingDialog.dismiss()
                main(back)
            }
        },{
            // The error handler runs on a background thread, so the dismissal is posted to the
            // main looper.
            mHandler.post {
                if(loadingDialog.isShowing){
                    loadingDialog.dismiss()
                }
            }
            it.printStackTrace()
        })
    }

    fun <A,B> backToMainToBack(back: () -> A, main: (A) -> B, back2: (B) -> Unit) {
        Observable.timer(0, TimeUnit.SECONDS).subscribe( {
            val back = back()
            mHandler.post {
                val result = main(back)
                // hand the main-thread result back to a background thread
                Observable.timer(0, TimeUnit.SECONDS).subscribe( {
                    back2(result)
                },{
                    it.printStackTrace()
                })
            }
        },{
            it.printStackTrace()
        })
    }
}
