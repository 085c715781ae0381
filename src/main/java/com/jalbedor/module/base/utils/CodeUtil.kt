/*
 * Logs the current thread's stack trace as one warning, one frame per line, to show where a call
 * came from.
 */
package com.jalbedor.module.base.utils

import com.blankj.utilcode.util.LogUtils

object CodeUtil {

    fun line(){
        val thread = Thread.currentThread()
        val buffer = StringBuffer()
        var index = 0
        for (item in thread.stackTrace) {
            // The post-increment skips frames at index 0 to 2, so appending starts with frame 3.
            if (index++ > 2) {
                buffer.append(item)
                buffer.append("\n")
            }
        }

        LogUtils.w(buffer)
    }

}
