/*
 * Retrofit interface for the ad switch server: the switch query posts a WebRequest as the request
 * body, and feedback posts two form fields.
 */
package com.jalbedor.module.three.data.http.api

import com.jalbedor.module.three.data.bean.AppSwitchConfigInfo
import com.jalbedor.module.three.data.bean.WebRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface APIService {

    /**
     * The relative path resolves against the base URL that ApiUtils gives the Retrofit builder;
     * the body needs that builder's Gson converter.
     */
    @POST("AppSwitchConfig")
    fun getOpenADRequest(@Body request: WebRequest): Call<AppSwitchConfigInfo>

    @FormUrlEncoded
    @POST("feedback")
    fun feedBack(@Field("content") content: String, @Field("contact") contact: String): Call<ResponseBody>
}
