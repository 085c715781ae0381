package com.jalbedor.module.three.data.bean

/**
 * The ad switch server's answer; data is absent when the server has no switch for this app.
 */
data class AppSwitchConfigInfo(val data: Data?) {
    /**
     * Gson fills this; a missing isOpenAD field reads as false.
     */
    data class Data(val isOpenAD: Boolean)
}
