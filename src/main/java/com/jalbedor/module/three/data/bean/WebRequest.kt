/*
 * Holds the six install fields sent to the ad switch server, every one nullable, and a Builder
 * that gathers them one setter at a time before build() copies them into the data class.
 */
package com.jalbedor.module.three.data.bean

/**
 * What the ad switch server is told about this install.
 */
data class WebRequest(
    val appName: String?,
    val appVersion: String?,
    val channel: String?,
    val deviceId: String?,
    val packageName: String?,
    val switchType: String?
) {
    /**
     * Each setter returns the builder itself through apply, so calls chain; a field that is never
     * set stays null in the built request.
     */
    class Builder {
        private var appName: String? = null
        private var appVersion: String? = null
        private var channel: String? = null
        private var deviceId: String? = null
        private var packageName: String? = null
        private var switchType: String? = null

        fun setAppName(value: String?) = apply { appName = value }
        fun setAppVersion(value: String?) = apply { appVersion = value }
        fun setChannel(value: String?) = apply { channel = value }
        fun setDeviceId(value: String?) = apply { deviceId = value }
        fun setPackageName(value: String?) = apply { packageName = value }
        fun setSwitchType(value: String?) = apply { switchType = value }

        /**
         * Can be called more than once; each call makes a new request from the fields' current
         * values.
         */
        fun build() = WebRequest(appName, appVersion, channel, deviceId, packageName, switchType)
    }
}
