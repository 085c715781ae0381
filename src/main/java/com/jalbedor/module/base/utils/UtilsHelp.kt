package com.jalbedor.module.base.utils

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.LogUtils

object UtilsHelp {

    fun log(tag: String, msg: String) {
        LogUtils.dTag(tag, msg)
    }

    /** True when the package (e.g. QQ's) is installed. */
    fun isQQClientAvailable(context: Context, packageName: String): Boolean {
        // Scans every installed package; flag 0 asks for no extra fields.
        return context.packageManager.getInstalledPackages(0).any { it.packageName == packageName }
    }

    /** True when some activity can handle the intent. */
    fun isValidIntent(context: Context, intent: Intent): Boolean {
        // Check before startActivity, which throws ActivityNotFoundException with no handler.
        return context.packageManager.queryIntentActivities(intent, 0).isNotEmpty()
    }
}
