/*
 * Shows and edits the daily class-period schedule of the semester passed in the intent under
 * "bean". loadData reads that semester's stored period list into mDataList, rebuilds one clickable
 * row per period showing its start-end range, and shows the period count in the title row. Picking
 * a count from 8 to 13 replaces the list with the matching default set, saves it and reloads the
 * rows. Tapping a row opens a start-time picker and then an end-time picker, which edit that
 * period only in memory. The "完成" action saves mDataList and closes the screen when the save
 * succeeds.
 */
package com.jalbedor.smclass.ui.maxtime

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.jalbedor.module.base.SMActivity
import com.jalbedor.module.base.utils.TagUtils
import com.jalbedor.module.base.utils.ThreadUtils
import com.jalbedor.smclass.R
import com.jalbedor.smclass.data.SemesterBean
import com.jalbedor.smclass.data.SemesterTimeBean
import com.jalbedor.smclass.data.file.SemesterTimeFile
import com.xuexiang.xui.widget.actionbar.TitleBar
import com.xuexiang.xui.widget.picker.widget.OptionsPickerView
import com.xuexiang.xui.widget.picker.widget.TimePickerView
import com.xuexiang.xui.widget.picker.widget.configure.PickerOptions
import com.xuexiang.xui.widget.picker.widget.listener.OnOptionsSelectListener
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener
import com.xuexiang.xui.widget.toast.XToast
import java.util.Calendar

class MaxTimeActivity : SMActivity(), View.OnClickListener {
    /**
     * Period list on screen: replaced by loadData and chengeSize, edited in place by onClick, and
     * written out by saveData. It is null until a semester has been loaded.
     */
    var mDataList: MutableList<SemesterTimeBean>? = null
    /**
     * Without a semester nothing is loaded or saved, and saveData reports "更新失败".
     */
    var mSemester: SemesterBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.class_activity_max_time)
        mSemester = intent.getParcelableExtra<SemesterBean>("bean")
        findViewById<TitleBar>(R.id.max_time_titlebar).setLeftClickListener {
            finish()
        }

        findViewById<TitleBar>(R.id.max_time_titlebar).addAction(object : TitleBar.TextAction("完成") {
            override fun performAction(v: View?) {
                saveData()
            }
        })
        findViewById<RelativeLayout>(R.id.max_time_title).findViewById<TextView>(R.id.item_text_name).text = "每日课程数量"

        findViewById<RelativeLayout>(R.id.max_time_title).setOnClickListener {
            TagUtils.tryUp("btn_modifyamount_confirm")
            // Picker index maps straight into this list, so index 2 selects counts[2] = 10
            // periods.
            val counts = ArrayList<Int>()
            for (i in 8..13) {
                counts.add(i)
            }
            val options = PickerOptions(PickerOptions.TYPE_PICKER_OPTIONS).also {
                it.context = this@MaxTimeActivity
                it.optionsSelectListener =
                    OnOptionsSelectListener { view, options1, options2, options3 ->
                        chengeSize(counts[options1])
                        TagUtils.tryUp("btn_modifyamount_confirm_success:${counts[options1]}")
                        false
                    }
                it.textSizeTitle = 23
                it.textSizeSubmitCancel = 23
                it.textSizeContent = 23
            }
            OptionsPickerView<Int>(options).also {
                it.setPicker(counts)
                it.setTitleText("最大课程数")
            }.show()
        }


        loadData()
    }

    /**
     * The first lambda builds and stores the default list; the second reloads the rows after it.
     */
    private fun chengeSize(count: Int) {
        ThreadUtils.backToMain({
            // A count outside 8..13 gives an empty list, which is then saved as it is.
            mDataList = when (count) {
                8 -> SemesterTimeFile.create8Def()
                9 -> SemesterTimeFile.create9Def()
                10 -> SemesterTimeFile.create10Def()
                11 -> SemesterTimeFile.create11Def()
                12 -> SemesterTimeFile.create12Def()
                13 -> SemesterTimeFile.create13Def()
                else -> ArrayList<SemesterTimeBean>()
            }
            val times = mDataList
            val semester = mSemester
            if (times != null && semester != null) {
                // Saves right away, so any period times edited but not yet saved with "完成" are
                // replaced by the defaults.
                SemesterTimeFile.bean.get().save(times, semester)
            }
        }, {
            // Rebuilds the rows from storage, so the screen shows the list that was just saved.
            loadData()
        })
    }

    /**
     * The first lambda returns true only when both the list and the semester exist, and that
     * result reaches the second lambda as saved.
     */
    private fun saveData() {
        ThreadUtils.backToMain({
            val times = mDataList
            val semester = mSemester
            if (times != null && semester != null) {
                SemesterTimeFile.bean.get().save(times, semester)
                true
            } else {
                false
            }
        }, { saved ->
            val msg = if (saved != true) {
                "更新失败"
            } else {
                finish()
                "更新成功"
            }
            XToast.success(this, msg).show()
        })


    }

    private fun loadData() {
        // Clears old rows first so that a reload after chengeSize does not add duplicates.
        findViewById<LinearLayout>(R.id.item_times_space).removeAllViews()
        val semester = mSemester
        if (semester != null) {
            // Replaces the in-memory list with the stored one, which drops any unsaved edits.
            mDataList = SemesterTimeFile.bean.get().load(semester)
            val titleRow = findViewById<RelativeLayout>(R.id.max_time_title)
            if (titleRow != null) {
                val countText = titleRow.findViewById<TextView>(R.id.item_text_value)
                if (countText != null) {
                    countText.text = mDataList?.size.toString()
                }
            }
            if (mDataList != null) {
                for (time in mDataList!!) {
                    val viewRoot = findViewById<LinearLayout>(R.id.item_times_space)
                    val row = View.inflate(this, R.layout.class_item_text_title, null)
                    val param = ViewGroup.MarginLayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        SizeUtils.dp2px(60f)
                    ).also {
                        it.topMargin = SizeUtils.dp2px(1f)
                    }
                    row.layoutParams = param
                    val title = row.findViewById<TextView>(R.id.item_text_name)
                    // ind is zero-based, so ind 0 is shown as "第1节".
                    title.text = "第${time.ind + 1}节"
                    val timeRange = row.findViewById<TextView>(R.id.item_text_value)
                    timeRange.text = String.format("%s-%s", time.startTime, time.endTime)
                    row.setOnClickListener(this@MaxTimeActivity)
                    // onClick reads this tag to find the matching bean. Every row shares the
                    // activity as its click listener.
                    row.tag = time.ind

                    viewRoot.addView(row)
                }
            }
        }
    }

    // Picks the start time first, then opens a second picker for the end time
    override fun onClick(view: View?) {
        // The row that was clicked is captured as view and used by the inner end-time listener.
        TagUtils.tryUp("btn_modifytime_confirm")
        val startOptions = PickerOptions(PickerOptions.TYPE_PICKER_TIME).also {
            it.context = this@MaxTimeActivity
            // Six flags pick the picker's year, month, day, hour, minute and second columns. Only
            // indices 3 and 4, hour and minute, are shown.
            it.type = BooleanArray(6).also { shown -> shown.fill(false) }.also { shown ->
                shown[3] = true
                shown[4] = true
            }
            // Only confirming the start time opens the end picker. If that second picker is not
            // confirmed, the period stays unchanged.
            it.timeSelectListener = OnTimeSelectListener { date, v ->
                val start = Calendar.getInstance().also { c -> c.time = date }

                val endOptions = PickerOptions(PickerOptions.TYPE_PICKER_TIME).also { options ->
                    options.context = this@MaxTimeActivity
                    options.type = BooleanArray(6).also { shown -> shown.fill(false) }.also { shown ->
                        shown[3] = true
                        shown[4] = true
                    }
                    options.timeSelectListener = OnTimeSelectListener { date, v ->
                        val end = Calendar.getInstance().also { c -> c.time = date }
                        // Relies on the row layout having its value TextView as child 1 and on the
                        // Int tag set in loadData.
                        val timeRange = (view as ViewGroup).getChildAt(1) as TextView
                        val ind = view.tag as Int
                        // Looks up the period by ind, not by position, and uses the first match.
                        val data = mDataList?.filter { it.ind == ind }?.firstOrNull()
                        if (data != null) {
                            // Zero-padded formatting turns 8:05 into "08:05". The start time is
                            // not compared with the end time.
                            data.startTime =
                                String.format(
                                    "%02d:%02d",
                                    start.get(Calendar.HOUR_OF_DAY),
                                    start.get(Calendar.MINUTE)
                                )
                            data.endTime = String.format(
                                "%02d:%02d",
                                end.get(Calendar.HOUR_OF_DAY),
                                end.get(Calendar.MINUTE)
                            )
                            // Only this row's text changes. The edit stays in memory until "完成"
                            // saves it.
                            timeRange.text = String.format("%s-%s", data.startTime, data.endTime)
                            TagUtils.tryUp("btn_modifytime_confirm_success:$ind:${timeRange.text}")
                        }

                    }
                    options.textSizeTitle = 23
                    options.textSizeSubmitCancel = 23
                    options.textSizeContent = 23
                }
                TimePickerView(endOptions).also { t ->
                    t.setTitleText("结束时间")
                }.show()
            }
            it.textSizeTitle = 23
            it.textSizeSubmitCancel = 23
            it.textSizeContent = 23
        }
        // The start picker is shown first. The end picker is opened from its listener.
        TimePickerView(startOptions).also {
            it.setTitleText("起始时间")
        }.show()
    }


}
