/*
 * Global ad settings held as mutable vars. Every field starts as false or blank until some code
 * assigns it.
 */
package com.jalbedor.module.base.sm

object ADConstant {
    var IS_SCREEN = false

    var APPID: String = ""

    /**开机解锁广告配置Id*/
    var START_SCREEN: String = ""

    /**解锁广告配置id*/
    var LOCK_START_SCREEN: String = ""

    /**
     * 后台配置广告时用的key
     */
    var CONFIG_ID: String = ""

    /**注册页广告配置Id*/
    var REGISTER_ID: String = ""

    /**首页banner0*/
    var BANNER_ONE: String = ""


}
