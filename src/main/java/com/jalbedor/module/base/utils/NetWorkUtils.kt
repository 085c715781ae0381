/*
 * Answers whether a network is usable: true only when ConnectivityManager reports an active
 * network that is connected, and false when there is no active network at all.
 */
package com.jalbedor.module.base.utils

import android.content.Context
import android.net.ConnectivityManager

object NetWorkUtils {
    @Suppress("DEPRECATION")
    fun isNetWorkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
