/*
 * Supplies the rows of a home-screen timetable widget. Each row is one time slot of a semester,
 * with seven day columns that show the class held there in the current week. The service hands the
 * launcher a ListProvider. The provider reads per-widget settings from shared preferences, keyed
 * by the widget id, and loads the semester, its classes and its slot times into three fields.
 * getCount and getViewAt read only those fields, so reLoadData runs first in onCreate and again on
 * every data change.
 */
package com.jalbedor.smclass.ui.desktop

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.jalbedor.module.base.utils.ThreadUtils
import com.jalbedor.smclass.R
import com.jalbedor.smclass.data.ClassBean
import com.jalbedor.smclass.data.SemesterBean
import com.jalbedor.smclass.data.SemesterTimeBean
import com.jalbedor.smclass.data.db.ClassDB
import com.jalbedor.smclass.data.file.SemesterTimeFile
import com.jalbedor.smclass.ui.main.MainActivity
import java.util.concurrent.atomic.AtomicBoolean

class ClassWidgetService : RemoteViewsService() {

    companion object{
        val ACTION = "${AppUtils.getAppPackageName()}.desktop.ClassWidgetService"
    }

    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory {
        return ListProvider(this.applicationContext, intent)
    }

    /**
     * Serves one widget whose id comes from the intent; semesterTime and classBeans stay null when
     * no semester is found, which getCount turns into zero rows.
     */
    class ListProvider(val context: Context, val intent: Intent?) : RemoteViewsFactory {
        private var semesterTime:List<SemesterTimeBean>? = null
        private var classBeans:List<ClassBean>? = null
        private var mSemester:SemesterBean? = null
        private var nowWeek:Int = 0
        private var createTime:Long = 0
        private var appWidgetId = 0
        override fun onCreate() {
            // A missing extra gives INVALID_APPWIDGET_ID and a null intent gives 0; the preference
            // keys below are built from whichever number results.
            appWidgetId = intent?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID) ?:0
            reLoadData()
        }

        // Loads the widget's semester data in the background and blocks until it is done
        private fun reLoadData(){
            // The loader sets this flag as its last step, and the loop below polls it every 100
            // ms, so the caller waits until the fields are filled.
            val atom = AtomicBoolean(false)
            ThreadUtils.backToMain({
                // With no saved semester the lookup uses -1; if that finds nothing, classBeans and
                // semesterTime are cleared and the list is empty.
                mSemester = ClassDB.db.get().semesterDao().get(SPStaticUtils.getInt("APPWIDGETID_SEMESTER:$appWidgetId",-1))
                nowWeek = SPStaticUtils.getInt("APPWIDGETID_WEEK:$appWidgetId",-1)
                createTime = SPStaticUtils.getLong("APPWIDGETID_CREATETIME:$appWidgetId",System.currentTimeMillis())
                // The week advances with whole weeks since creation, as the header's does.
                nowWeek += ((System.currentTimeMillis()-createTime)/1000/60/60/24/7).toInt()
                // Cleared before loading so that a semester that is no longer found leaves no rows
                // from the previous load.
                classBeans = null
                semesterTime = null

                mSemester?.let {s->
                    classBeans = ClassDB.db.get().classDao().getFromSemester(s.id)
                    semesterTime = SemesterTimeFile.bean.get().load(s)
                }
                atom.set(true)
            },{})
            // Blocking here lets onCreate and onDataSetChanged return only once getCount and
            // getViewAt will see current data.
            while (!atom.get()){
                SystemClock.sleep(100)
            }
        }

        /**
         * Shown in place of a row until getViewAt returns its view.
         */
        override fun getLoadingView(): RemoteViews {
            return RemoteViews(AppUtils.getAppPackageName(),R.layout.msv_layout_loading_view)
        }

        /**
         * The position doubles as the id; row order follows the slot list, which is what
         * hasStableIds relies on.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * The widget framework calls this when the widget's data is marked changed; the
         * synchronous reload means the following getCount and getViewAt use the new week and
         * classes.
         */
        override fun onDataSetChanged() {
            reLoadData()
        }

        override fun getViewAt(position: Int): RemoteViews? {
            // 获取布局
            val remoteView = RemoteViews(AppUtils.getAppPackageName(),R.layout.class_widget_item)
            // Shows the slot's index and times, and clears all seven day columns first;
            // RemoteViews can be reused, so a stale class name would otherwise stay in a column
            // with no class now.
            val semesterTimeBean = semesterTime?.getOrNull(position)
            if(semesterTimeBean != null){
                remoteView.setTextViewText(R.id.widget_item_index,(semesterTimeBean.ind + 1).toString())
                remoteView.setTextViewText(R.id.widget_item_start_time,semesterTimeBean.startTime)
                remoteView.setTextViewText(R.id.widget_item_end_time,semesterTimeBean.endTime)
                remoteView.setTextViewText(R.id.widget_item_one,"")
                remoteView.setTextViewText(R.id.widget_item_two,"")
                remoteView.setTextViewText(R.id.widget_item_three,"")
                remoteView.setTextViewText(R.id.widget_item_four,"")
                remoteView.setTextViewText(R.id.widget_item_five,"")
                remoteView.setTextViewText(R.id.widget_item_six,"")
                remoteView.setTextViewText(R.id.widget_item_seven,"")
            }
            // Every class of the semester is checked against this row, and each fills at most one
            // day column; a later class matching the same slot, day and week replaces an earlier
            // one's name and click intent.
            semesterTime?.getOrNull(position)?.let { st ->
                classBeans?.forEach { cb ->
                    setWidgetItemData(remoteView,cb,st)
                }
            }

            return remoteView
        }

        // node / 10 is the time slot index, node % 10 selects the day column
        private fun setWidgetItemData(remoteViews:RemoteViews,classBean:ClassBean,time:SemesterTimeBean){
            remoteViews.setTextViewText(R.id.widget_item_index,(time.ind + 1).toString())
            remoteViews.setTextViewText(R.id.widget_item_start_time,time.startTime)
            remoteViews.setTextViewText(R.id.widget_item_end_time,time.endTime)
            // Example: node 23 with weeks "_1_2_5_" and nowWeek 5 gives 23 / 10 = 2, matching the
            // slot whose ind is 2, and 23 % 10 = 3, which picks widget_item_four. The underscores
            // keep week 1 from matching "_11_". A node ending in 7, 8 or 9 matches no branch and
            // shows nothing.
            when{
                (time.ind == classBean.node / 10) and (classBean.node % 10 == 0) and (classBean.weeks.contains("_${nowWeek}_"))->{
                    remoteViews.setTextViewText(R.id.widget_item_one,classBean.name)
                    // A fill-in intent is merged with the pending intent template set on the
                    // widget's list, so a tap on this cell carries the class id under "bean".
                    remoteViews.setOnClickFillInIntent(R.id.widget_item_one,Intent(context, MainActivity::class.java).apply {
                        putExtra("bean",classBean.id)
                    })
                }
                (time.ind == classBean.node / 10) and (classBean.node % 10 == 1) and (classBean.weeks.contains("_${nowWeek}_"))->{
                    remoteViews.setTextViewText(R.id.widget_item_two,classBean.name)
                    remoteViews.setOnClickFillInIntent(R.id.widget_item_two,Intent(context, MainActivity::class.java).apply {
                        putExtra("bean",classBean.id)
                    })
                }
                (time.ind == classBean.node / 10) and (classBean.node % 10 == 2) and (classBean.weeks.contains("_${nowWeek}_"))->{
                    remoteViews.setTextViewText(R.id.widget_item_three,classBean.name)
                    remoteViews.setOnClickFillInIntent(R.id.widget_item_three,Intent(context, MainActivity::class.java).apply {
                        putExtra("bean",classBean.id)
                    })
                }
                (time.ind == classBean.node / 10) and (classBean.node % 10 == 3) and (classBean.weeks.contains("_${nowWeek}_"))->{
                    remoteViews.setTextViewText(R.id.widget_item_four,classBean.name)
                    remoteViews.setOnClickFillInIntent(R.id.widget_item_four,Intent(context, MainActivity::class.java).apply {
                        putExtra("bean",classBean.id)
                    })
                }
                (time.ind == classBean.node / 10) and (classBean.node % 10 == 4) and (classBean.weeks.contains("_${nowWeek}_"))->{
                    remoteViews.setTextViewText(R.id.widget_item_five,classBean.name)
                    remoteViews.setOnClickFillInIntent(R.id.widget_item_five,Intent(context, MainActivity::class.java).apply {
                        putExtra("bean",classBean.id)
                    })
                }
                (time.ind == classBean.node / 10) and (classBean.node % 10 == 5) and (classBean.weeks.contains("_${nowWeek}_"))->{
                    remoteViews.setTextViewText(R.id.widget_item_six,classBean.name)
                    remoteViews.setOnClickFillInIntent(R.id.widget_item_six,Intent(context, MainActivity::class.java).apply {
                        putExtra("bean",classBean.id)
                    })
                }
                (time.ind == classBean.node / 10) and (classBean.node % 10 == 6) and (classBean.weeks.contains("_${nowWeek}_"))->{
                    remoteViews.setTextViewText(R.id.widget_item_seven,classBean.name)
                    remoteViews.setOnClickFillInIntent(R.id.widget_item_seven,Intent(context, MainActivity::class.java).apply {
                        putExtra("bean",classBean.id)
                    })
                }
            }


            // Taps on the index and time cells carry no class id and only open MainActivity.
            remoteViews.setOnClickFillInIntent(R.id.widget_item_index,Intent(context, MainActivity::class.java))
            remoteViews.setOnClickFillInIntent(R.id.widget_item_start_time,Intent(context, MainActivity::class.java))
            remoteViews.setOnClickFillInIntent(R.id.widget_item_end_time,Intent(context, MainActivity::class.java))
        }

        /**
         * One row per time slot; zero when no semester was loaded.
         */
        override fun getCount(): Int {
            LogUtils.w("getCount:${semesterTime?.size}")
            return semesterTime?.size ?:0
        }

        override fun hasStableIds(): Boolean {
            return true
        }

        override fun onDestroy() {}

        /**
         * Every row uses the class_widget_item layout.
         */
        override fun getViewTypeCount(): Int {
            return 1
        }
    }
}
