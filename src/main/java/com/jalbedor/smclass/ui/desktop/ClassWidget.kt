package com.jalbedor.smclass.ui.desktop

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import com.blankj.utilcode.util.SPStaticUtils

/**
 * Implementation of App Widget functionality.
 */
open class ClassWidget : AppWidgetProvider() {
    /**
     * Every widget id gets the same rendering; its semester and week come from its own preference
     * keys.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onEnabled(context: Context) {
    }

    override fun onDisabled(context: Context) {
    }

    /**
     * Drops the three per-widget keys so updataAppData no longer finds a deleted widget's
     * semester.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        for (id in appWidgetIds) {
            SPStaticUtils.remove("APPWIDGETID_SEMESTER:$id")
            SPStaticUtils.remove("APPWIDGETID_WEEK:$id")
            SPStaticUtils.remove("APPWIDGETID_CREATETIME:$id")
        }

    }
}
