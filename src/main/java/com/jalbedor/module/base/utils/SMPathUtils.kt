package com.jalbedor.module.base.utils

import com.blankj.utilcode.util.Utils

/**
 * Read anew on each access; needs Utils to hold the Application.
 */
object SMPathUtils {
    /** The app's private files folder. */
    val private: String
        get() = Utils.getApp().filesDir.absolutePath
}
