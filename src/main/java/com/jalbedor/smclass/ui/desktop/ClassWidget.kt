/*
 * Drives the home-screen class widget. Each widget's settings live in SPStaticUtils under the keys
 * APPWIDGETID_SEMESTER, APPWIDGETID_WEEK and APPWIDGETID_CREATETIME, each followed by ":" and the
 * widget id. The configure activity writes these keys and onDeleted removes them. updateAppWidget
 * reads the week and creation time to build the header, and attaches the list to
 * ClassWidgetService. updataAppData finds the widgets whose stored semester matches a class and
 * tells their lists to reload.
 */
package com.jalbedor.smclass.ui.desktop

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.Utils
import com.jalbedor.smclass.R
import com.jalbedor.smclass.data.ClassBean

/**
 * Implementation of App Widget functionality.
 */
open class ClassWidget : AppWidgetProvider() {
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
     * Removes all three per-widget keys, so a deleted widget id leaves no settings behind.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        for (id in appWidgetIds) {
            SPStaticUtils.remove("APPWIDGETID_SEMESTER:$id")
            SPStaticUtils.remove("APPWIDGETID_WEEK:$id")
            SPStaticUtils.remove("APPWIDGETID_CREATETIME:$id")
        }

    }
}

fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
    // Construct the RemoteViews object
    val views = RemoteViews(context.packageName, R.layout.class_widget)
    // The widget id travels as an extra, so the service building the list can tell which widget it
    // is serving.
    val remoteAdapter = Intent(context, ClassWidgetService::class.java)
    // Add the app widget ID to the intent extras.
    remoteAdapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
    views.setRemoteAdapter(R.id.widget_list, remoteAdapter)

    // A missing week defaults to -1, and a missing creation time defaults to now, which makes the
    // elapsed weeks 0.
    val week = SPStaticUtils.getInt("APPWIDGETID_WEEK:$appWidgetId",-1)
    val createTime = SPStaticUtils.getLong(
        "APPWIDGETID_CREATETIME:$appWidgetId",System.currentTimeMillis())
    // Counts whole weeks since creation by integer division. For example, 10 days is 864000000 ms,
    // and /1000/60/60/24/7 gives 1, so a widget set to week 3 shows week 4.
    val currentWeek = (System.currentTimeMillis()-createTime)/1000/60/60/24/7
    views.setTextViewText(R.id.widget_week,"第${week+currentWeek}周")

    //pendingIntent的数据
    val entryUpdateIntent = Intent()
    entryUpdateIntent.action = ClassWidgetService.ACTION
    entryUpdateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
    entryUpdateIntent.`package` = AppUtils.getAppPackageName()
    val pendingIntent = PendingIntent.getBroadcast(context,0,entryUpdateIntent,PendingIntent.FLAG_UPDATE_CURRENT)

    // Each row's fill-in intent is merged into this template, so a row tap broadcasts ACTION with
    // this widget id to the app's own package.
    views.setPendingIntentTemplate(R.id.widget_list,pendingIntent)

    // Instruct the widget manager to update the widget
    appWidgetManager.updateAppWidget(appWidgetId, views)
}

/**
 * Notifies every widget bound to the bean's semester that its list data changed.
 */
fun updataAppData(mBean: ClassBean?) {

    SPStaticUtils.getAll().forEach {
        // Compares the stored value with semesterId using equals. The widget id is the text after
        // the colon in the key, and a key with nothing after a colon is skipped.
        if (it.key.startsWith("APPWIDGETID_SEMESTER")&&it.value?.equals(mBean?.semesterId)==true){
            it.key.split(":").getOrNull(1)?.toInt()?.let {widgetId->
                AppWidgetManager.getInstance(Utils.getApp())
                    .notifyAppWidgetViewDataChanged(widgetId, R.id.widget_list)
            }
        }
    }

}
