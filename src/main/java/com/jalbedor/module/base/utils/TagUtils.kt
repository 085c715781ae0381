/*
 * Sends usage reports to a remote HTTP endpoint as GET query parameters through Retrofit. tryUp
 * runs a blocking clickName request on a background thread via ThreadUtils.backToMain and logs the
 * response code, body and message, while its main-thread callback does nothing. The Retrofit API
 * instance is built by initHttp against URL_API and is held behind the WeakLazy in apiS. Every API
 * method targets the same path and differs only in which query key carries the reported value,
 * while device, version and package parameters fall back to defaults from the utilcode helpers.
 */
package com.jalbedor.module.base.utils

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.jalbedor.module.base.optimization.WeakLazy
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

object TagUtils {

    /**
     * execute() blocks until the response arrives, which is why it runs inside the background
     * lambda. If it throws, the exception goes to backToMain's error handler, which prints it, and
     * nothing is logged here.
     */
    fun tryUp(msg:String){
        ThreadUtils.backToMain({
            apiS.get().clickName(msg).execute().run {
                LogUtils.w(msg,code(),body(),message())
            }
        },{

        })
    }

    // The "maker.server" setting points the reports at another server (a local stand-in for runs and tests).
    private var URL_API = System.getProperty("maker.server") ?: "http://203.0.113.10/"

    /**
     * Callers reach the API through get(), whose value is produced by initHttp.
     */
    val apiS = WeakLazy {
        initHttp()
    }

    private fun deviceId(): String {
        return try {
            val tm = Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tm.imei
            } else {
                tm.deviceId
            }
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                DeviceUtils.getMacAddress()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            DeviceUtils.getAndroidID()
        }
    }

    /**
     * Each call's default arguments are evaluated when it is made, so the deviceId, appVersion and
     * pkgName values are read fresh for every request. The time defaults in currentTime, fromTime
     * and intoTime are the call's epoch time in milliseconds.
     */
    interface API {

        /**
         * Called with only a click name x, this sends AppHttpReported?clickName=x with deviceId
         * set to the Android ID, appVersion set to the version code and pkgName set to the package
         * name.
         */
        @GET("AppHttpReported")
        fun clickName(
            @Query("clickName") clickName: String,
            @Query("deviceId") deviceId: String = DeviceUtils.getAndroidID(),
            @Query("appVersion") appVersion: String = AppUtils.getAppVersionCode().toString(),
            @Query("pkgName") pkgName: String = AppUtils.getAppPackageName()
        ): Call<String>

        @GET("AppHttpReported")
        fun currentTime(
            @Query("clickName") clickName: String,
            @Query("currentTime") currentTime: String = System.currentTimeMillis().toString(),
            @Query("deviceId") deviceId: String = DeviceUtils.getAndroidID(),
            @Query("appVersion") appVersion: String = AppUtils.getAppVersionCode().toString(),
            @Query("pkgName") pkgName: String = AppUtils.getAppPackageName()
        ): Call<String>

        /**
         * Unlike the other methods, this one takes no default for its reported value, so the
         * caller must pass StayTime.
         */
        @GET("AppHttpReported")
        fun StayTime(
            @Query("StayTime") StayTime: String,
            @Query("deviceId") deviceId: String = DeviceUtils.getAndroidID(),
            @Query("appVersion") appVersion: String = AppUtils.getAppVersionCode().toString(),
            @Query("pkgName") pkgName: String = AppUtils.getAppPackageName()
        ): Call<String>


        @GET("AppHttpReported")
        fun fromTime(
            @Query("fromTime") fromTime: String = System.currentTimeMillis().toString(),
            @Query("deviceId") deviceId: String = DeviceUtils.getAndroidID(),
            @Query("appVersion") appVersion: String = AppUtils.getAppVersionCode().toString(),
            @Query("pkgName") pkgName: String = AppUtils.getAppPackageName()
        ): Call<String>

        @GET("AppHttpReported")
        fun intoTime(
            @Query("intoTime") intoTime: String = System.currentTimeMillis().toString(),
            @Query("deviceId") deviceId: String = DeviceUtils.getAndroidID(),
            @Query("appVersion") appVersion: String = AppUtils.getAppVersionCode().toString(),
            @Query("pkgName") pkgName: String = AppUtils.getAppPackageName()
        ): Call<String>


        @GET("AppHttpReported")
        fun eventSuccess(
            @Query("eventSuccess") eventSuccess: String,
            @Query("deviceId") deviceId: String = DeviceUtils.getAndroidID(),
            @Query("appVersion") appVersion: String = AppUtils.getAppVersionCode().toString(),
            @Query("pkgName") pkgName: String = AppUtils.getAppPackageName()
        ): Call<String>

        @GET("AppHttpReported")
        fun pageIsShow(
            @Query("pageIsShow") pageIsShow: String,
            @Query("deviceId") deviceId: String = DeviceUtils.getAndroidID(),
            @Query("appVersion") appVersion: String = AppUtils.getAppVersionCode().toString(),
            @Query("pkgName") pkgName: String = AppUtils.getAppPackageName()
        ): Call<String>

    }

    /**
     * Builds a new Retrofit client on each call. apiS supplies the instance tryUp uses.
     */
    internal fun initHttp(): API {

        // Retrofit requires baseUrl to end with "/" so that AppHttpReported resolves beneath it.
        // The default URL ends with one, and any maker.server value must too, or build() throws.
        return Retrofit.Builder()
            .baseUrl(URL_API)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .build().create(API::class.java)
    }

}
