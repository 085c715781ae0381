/*
 * Builds the Retrofit client for the ad switch server and sends feedback through it: the blocking
 * call runs inside ThreadUtils.backToMain's first block, and the second block turns its text or
 * null into an OnApiResult callback.
 */
package com.jalbedor.module.three.utils

import com.google.gson.Gson
import com.jalbedor.module.base.optimization.WeakLazy
import com.jalbedor.module.base.utils.ThreadUtils
import com.jalbedor.module.three.data.http.api.APIService
import com.jalbedor.module.three.splash.SplashActivity
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiUtils {

    /**
     * Creates the service with SplashActivity.URL_AD_SWITCH as base URL and a Gson converter for
     * JSON bodies.
     */
    private val api = WeakLazy {
        Retrofit.Builder().baseUrl(SplashActivity.URL_AD_SWITCH)
            .addConverterFactory(GsonConverterFactory.create(Gson())).build()
            .create(APIService::class.java)
    }

    /**
     * Sends the feedback off the main thread; the result is answered on the main thread.
     */
    fun feedBack(content: String, contact: String, result: OnApiResult) {
        ThreadUtils.backToMain({
            try {
                // A non-2xx status, a missing body or a thrown exception such as a refused
                // connection all become null, which the second block reports as a failure; on
                // success the body's text is passed on.
                api.get().feedBack(content, contact).execute().takeIf { it.isSuccessful }?.body()?.string()
            } catch (e: Exception) {
                null
            }
        }) { body ->
            if (body != null) result.onSuccess(body) else result.onFailure("发送失败")
        }
    }

    interface OnApiResult {
        fun onSuccess(obj: Any)
        fun onFailure(msg: String)
    }
}
