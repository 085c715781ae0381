/*
 * Configures a newly placed widget. The semesters load from ClassDB, and the create card is shown
 * only after that query returns. Tapping the card opens a semester picker, then a week picker. The
 * final pick saves the semester, week and time under the widget id, draws the widget, and returns
 * RESULT_OK with the id. Any other exit leaves the RESULT_CANCELED set at the start.
 */
package com.jalbedor.smclass.ui.desktop

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.cardview.widget.CardView
import com.blankj.utilcode.util.SPStaticUtils
import com.jalbedor.module.base.SMActivity
import com.jalbedor.module.base.utils.TagUtils
import com.jalbedor.module.base.utils.ThreadUtils
import com.jalbedor.smclass.R
import com.jalbedor.smclass.data.SemesterBean
import com.jalbedor.smclass.data.db.ClassDB
import com.xuexiang.xui.utils.StatusBarUtils
import com.xuexiang.xui.widget.picker.widget.OptionsPickerView
import com.xuexiang.xui.widget.picker.widget.configure.PickerOptions
import com.xuexiang.xui.widget.picker.widget.listener.OnOptionsSelectListener
import com.xuexiang.xui.widget.toast.XToast

/**
 * The configuration screen for the [ClassWidget] AppWidget.
 */
class ClassWidgetConfigureActivity : SMActivity() {

    /**
     * Stays INVALID unless the launching intent supplies an id, and in that case onCreate finishes
     * at once.
     */
    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    /**
     * Null until the semester query returns. The card's click handler treats null the same as an
     * empty list and shows a warning instead of the picker.
     */
    private var semesterBeans: List<SemesterBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.fullScreen(this)
        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED)

        setContentView(R.layout.class_activity_widget_create)
        findViewById<CardView>(R.id.create_desktop).setOnClickListener {
            if (semesterBeans==null||semesterBeans!!.isEmpty()){
                XToast.warning(this,"无课表时不能创建桌面").show()
            }else{
                selectSemester()
            }
        }

        // The card becomes visible once this callback runs, even when the list is empty. The click
        // check above then handles the empty case.
        ThreadUtils.backToMain(
            {ClassDB.db.get().semesterDao().select()},
            {
                semesterBeans = it
                findViewById<CardView>(R.id.create_desktop).visibility = View.VISIBLE
            }
        )

        // Find the widget id from the intent.
        intent.extras?.let {
            appWidgetId = it.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }

        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }

    }

    private fun selectSemester() {
        TagUtils.tryUp("btn_widget")
        // Copies the semesters into a local list, so the picker's selected index options1 maps
        // directly onto semesterList.
        var semesterList = mutableListOf<SemesterBean>()
        semesterBeans?.forEach {
            semesterList.add(it)
        }
        var optionsPickerView = OptionsPickerView<SemesterBean>(PickerOptions(PickerOptions.TYPE_PICKER_OPTIONS).apply {
            this.context = this@ClassWidgetConfigureActivity
            optionsSelectListener = OnOptionsSelectListener { _, options1, _, _ ->
                TagUtils.tryUp("btn_widget:选择学期:${semesterList[options1]}")
                selectWeek(semesterList[options1])
                return@OnOptionsSelectListener false
            }
            textSizeTitle = 23
            textSizeSubmitCancel = 23
            textSizeContent = 23
        })
        optionsPickerView.setTitleText("选择学期")
        optionsPickerView.setPicker(semesterList)
        optionsPickerView.show()
    }

    private fun selectWeek(semesterBean: SemesterBean) {
        var list = mutableListOf<Int>().apply {
            // Weeks run from 1 to maxWeek inclusive. For example, maxWeek 18 offers 1 through 18,
            // and a maxWeek below 1 leaves the picker empty.
            for (i in 1..semesterBean.maxWeek){
                add(i)
            }
        }
        var optionsPickerView = OptionsPickerView<Int>(PickerOptions(PickerOptions.TYPE_PICKER_OPTIONS).apply {
            this.context = this@ClassWidgetConfigureActivity
            optionsSelectListener = OnOptionsSelectListener { _, options1, _, _ ->
                TagUtils.tryUp("btn_widget:选择周:${list[options1]}")
                // Saves the settings and draws the widget before the result is set to RESULT_OK
                // and the activity finishes, so the host receives an already drawn widget.
                createWidget(list[options1], semesterBean)
                val resultValue = Intent()
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                setResult(RESULT_OK, resultValue)
                finish()
                return@OnOptionsSelectListener false
            }
            textSizeTitle = 23
            textSizeSubmitCancel = 23
            textSizeContent = 23
        })
        optionsPickerView.setTitleText("选择当前周")
        optionsPickerView.setPicker(list)
        optionsPickerView.show()
    }

    /**
     * Stores the chosen semester id, the week and the current time under keys tied to this widget
     * id. updateAppWidget later adds the whole weeks elapsed since this time to the stored week.
     */
    private fun createWidget(week: Int, semesterBean: SemesterBean) {
        SPStaticUtils.put("APPWIDGETID_SEMESTER:$appWidgetId", semesterBean.id)
        SPStaticUtils.put("APPWIDGETID_WEEK:$appWidgetId", week)
        SPStaticUtils.put("APPWIDGETID_CREATETIME:$appWidgetId",System.currentTimeMillis())

        val appWidgetManager = AppWidgetManager.getInstance(this)
        // The first draw is done here, because with a configure activity the host expects the
        // activity to perform the initial update.
        updateAppWidget(this,appWidgetManager,appWidgetId)
    }
}
