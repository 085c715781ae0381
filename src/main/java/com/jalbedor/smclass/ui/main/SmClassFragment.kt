/*
 * Shows one week of the current semester's timetable as a grid and drives the screen's menus.
 * refreshData reads the stored semester id and loads that semester. It then sets the title and the
 * empty-state view, builds the grid rows in refreshList and fills the Monday-to-Sunday date header
 * in initShowTime. The loaded semester lives in mSemester. The selected week, the semester id and
 * the reminder switch state are read again from SPStaticUtils preference keys on each refresh.
 * Grid cell taps open the add or edit screen, long presses offer deletion, and the title-bar
 * button toggles a popup menu whose state is held in popWindow and asDropView.
 */
package com.jalbedor.smclass.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.PopupWindowCompat
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.date.dayOfMonth
import com.afollestad.date.month
import com.afollestad.date.year
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalbedor.module.base.SMFragment
import com.jalbedor.module.base.colorcardview.CardView
import com.jalbedor.module.base.utils.TagUtils
import com.jalbedor.module.base.utils.ThreadUtils
import com.jalbedor.module.base.view.LinkageHorizontalScrollView
import com.jalbedor.module.three.ThreeActivity
import com.jalbedor.module.three.skin.SkinSelectActivity
import com.jalbedor.smclass.R
import com.jalbedor.smclass.adapter.ClassItemAdapter
import com.jalbedor.smclass.adapter.WeekSelectAdapter
import com.jalbedor.smclass.calendar.CalendarReminderUtils
import com.jalbedor.smclass.data.ClassBean
import com.jalbedor.smclass.data.SemesterBean
import com.jalbedor.smclass.data.db.ClassDB
import com.jalbedor.smclass.data.file.SemesterTimeFile
import com.jalbedor.smclass.dialog.SemesterDialog
import com.jalbedor.smclass.ui.add.AddClassActivity
import com.jalbedor.smclass.ui.classs.ClassListActivity
import com.jalbedor.smclass.ui.desktop.updataAppData
import com.jalbedor.smclass.ui.maxtime.MaxTimeActivity
import com.jalbedor.smclass.ui.semester.SemesterActivity
import com.jalbedor.smclass.ui.user.UserActivity
import com.xuexiang.xui.adapter.simple.AdapterItem
import com.xuexiang.xui.adapter.simple.XUISimpleAdapter
import com.xuexiang.xui.utils.StatusBarUtils
import com.xuexiang.xui.widget.button.switchbutton.SwitchButton
import com.xuexiang.xui.widget.picker.widget.OptionsPickerView
import com.xuexiang.xui.widget.picker.widget.configure.PickerOptions
import com.xuexiang.xui.widget.picker.widget.listener.OnOptionsSelectListener
import com.xuexiang.xui.widget.popupwindow.popup.XUISimplePopup
import com.xuexiang.xui.widget.toast.XToast

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Serves as the click listener for every popup menu row and as the child click and long-click
 * listener for the grid adapter, so one instance handles all of these callbacks.
 */
class SmClassFragment : SMFragment(), View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener,
    BaseQuickAdapter.OnItemChildLongClickListener {

    /**
     * Set only by refreshData from the "currentSemester" id. It stays null when no semester
     * matches that id, including the unset default of -1. refreshList, initShowTime, showMoreWeek,
     * showWeekChange and the popup menu all read it, so each of them must cope with null.
     */
    var mSemester: SemesterBean? = null;

    /**
     * Adapter positions are 0-based and weeks are 1-based, so tapping position 4 selects week 5.
     * refreshData then reads the week from the "currentSelectWeek" preference rather than from
     * nowWeek.
     */
    val weekAdapter = WeekSelectAdapter().apply {
        setOnItemClickListener { _, _, position ->
            nowWeek = position + 1
            refreshData()
            TagUtils.tryUp("btn_course_otherweek:${position + 1}")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Light status bar mode is paired with the top padding added to class_titlebar in
        // onViewCreated.
        StatusBarUtils.setStatusBarLightMode(activity)
    }

    /**
     * The first block of backToMain looks the semester up by the stored id, and its result arrives
     * as `it` in the second block. Everything on screen is derived from mSemester after that
     * point. This is why the week picker, the semester dialog and deletions all end by calling
     * this method again.
     */
    private fun refreshData() {
        ThreadUtils.backToMain({
            ClassDB.db.get().semesterDao()
                .get(SPStaticUtils.getInt("currentSemester", -1))
        }, {
            mSemester = it
            // The "no semester" status view is shown only while mSemester is null. The safe calls
            // skip the change when the layout has no such view.
            if (mSemester == null) {
                requireView().findViewById<View>(R.id.class_status)?.visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.class_status)?.visibility = View.GONE
            }

            mSemester?.let {
                // The title combines the semester name with the selected week. The week preference
                // defaults to 1 when it has never been written.
                requireView().findViewById<TextView>(R.id.class_title_context)?.text = "${mSemester!!.name} 第${SPStaticUtils.getInt("currentSelectWeek", 1)}周"
            } ?: let {
                requireView().findViewById<TextView>(R.id.class_title_context)?.text = "未创建学期"
            }

            // refreshList runs inside the first block, and its second block is empty. refreshList
            // posts its own adapter update through runOnUiThread.
            ThreadUtils.backToMain(
                {
                    refreshList()
                }, {})

            // initShowTime does not wait for refreshList. It only needs mSemester and the week
            // preference.
            initShowTime()
        })
    }

    /**
     * Finds the Monday of the selected week and writes the month label and seven day numbers into
     * the header. The first date column holds Monday and the seventh holds Sunday.
     */
    private fun initShowTime() {
        val calendar = Calendar.getInstance(Locale.CHINA)

        // mSemester.size is used as the start year here. With no semester, the name check below is
        // false, so the term starts on 21 February of the year after the current one.
        val startYear = if (mSemester != null) {
            mSemester!!.size
        } else {
            calendar.year
        }

        if (mSemester?.name?.contains("上") == true) {

            // Sets the date, the hour and the minute; seconds and milliseconds keep the current
            // time's values. A semester name containing "上" starts on 1 September of
            // mSemester.size at 08:00, and any other name starts the following year.
            calendar.set(startYear, Calendar.SEPTEMBER, 1, 8, 0)
        } else {
            // This term starts on 21 February of startYear + 1 at 00:00.
            // Example: size 2023 with no "上" in the name starts on 2024-02-21.
            calendar.set(startYear + 1, Calendar.FEBRUARY, 21, 0, 0)
        }

        // The term start is fixed before the week offset is added, so the same start is used for
        // every week.
        val termStart = calendar.timeInMillis

        // toLong keeps the product from overflowing Int. One week is 604,800,000 ms, so week 5
        // adds 4 weeks, which is 2,419,200,000 ms and already past Int.MAX_VALUE.
        calendar.timeInMillis =
            termStart + (SPStaticUtils.getInt("currentSelectWeek", 1) - 1).toLong() * 7 * 24 * 60 * 60 * 1000
        // align to the Monday of the selected week
        if (calendar[Calendar.DAY_OF_WEEK] == Calendar.SUNDAY) {

            // A Sunday moves forward one day to the next Monday
            // rather than back six days.
            calendar.timeInMillis = calendar.timeInMillis + 1000 * 60 * 60 * 24
        } else {
            // Subtracting DAY_OF_WEEK - MONDAY days moves any Monday to Saturday back to Monday.
            // Example: Thursday (5) goes back 3 days. This Int product stays small, at most 5 days
            // in milliseconds.
            calendar.timeInMillis = calendar.timeInMillis - (calendar[Calendar.DAY_OF_WEEK] - Calendar.MONDAY) * 1000 * 60 * 60 * 24
        }

        // The month label comes from the Monday, so a week that crosses a month boundary shows the
        // earlier month. The calendar month is 0-based, hence the +1.
        requireView().findViewById<TextView>(R.id.class_main_week).text =
            ((calendar.month) + 1).toString() + "月"
        (requireView().findViewById<LinearLayout>(R.id.class_main_one).getChildAt(1) as TextView).text =
            ((calendar.month) + 1).toString() + "." + calendar.dayOfMonth
        // Each step adds one day and fills the next column. A Monday of 30 September gives 30
        // September, then 1 October, 2 October and so on.
        calendar.timeInMillis = calendar.timeInMillis + 1000 * 60 * 60 * 24
        (requireView().findViewById<LinearLayout>(R.id.class_main_two).getChildAt(1) as TextView).text =
            ((calendar.month) + 1).toString() + "." + calendar.dayOfMonth
        calendar.timeInMillis = calendar.timeInMillis + 1000 * 60 * 60 * 24
        (requireView().findViewById<LinearLayout>(R.id.class_main_three).getChildAt(1) as TextView).text =
            ((calendar.month) + 1).toString() + "." + calendar.dayOfMonth
        calendar.timeInMillis = calendar.timeInMillis + 1000 * 60 * 60 * 24
        (requireView().findViewById<LinearLayout>(R.id.class_main_four).getChildAt(1) as TextView).text =
            ((calendar.month) + 1).toString() + "." + calendar.dayOfMonth
        calendar.timeInMillis = calendar.timeInMillis + 1000 * 60 * 60 * 24
        (requireView().findViewById<LinearLayout>(R.id.class_main_five).getChildAt(1) as TextView).text =
            ((calendar.month) + 1).toString() + "." + calendar.dayOfMonth
        calendar.timeInMillis = calendar.timeInMillis + 1000 * 60 * 60 * 24
        (requireView().findViewById<LinearLayout>(R.id.class_main_six).getChildAt(1) as TextView).text =
            ((calendar.month) + 1).toString() + "." + calendar.dayOfMonth
        calendar.timeInMillis = calendar.timeInMillis + 1000 * 60 * 60 * 24
        (requireView().findViewById<LinearLayout>(R.id.class_main_seven).getChildAt(1) as TextView).text =
            ((calendar.month) + 1).toString() + "." + calendar.dayOfMonth

    }

    /**
     * Builds one adapter row per time slot. Each row maps a column from 0 to 6 to the class whose
     * node equals ind * 10 + column and whose weeks string contains the selected week. Without a
     * semester it returns early and leaves the current rows untouched.
     */
    private fun refreshList() {
        if (mSemester == null) return

        // The time slots give the row count and each row's ind. They are loaded from
        // SemesterTimeFile, separately from the class table.
        val times = SemesterTimeFile.bean.get().load(mSemester!!)
        // mSemester is non-null at this point, so the 0 fallback is never used.
        val classes = ClassDB.db.get().classDao().getFromSemester(mSemester?.id ?: 0)
        val list = requireView().findViewById<RecyclerView>(R.id.class_main_list)
        // The cast relies on onViewCreated having installed a ClassItemAdapter on this list.
        val localAdapter = list.adapter as ClassItemAdapter
        val datas = ArrayList<ClassItemAdapter.ClassItemData>()
        // This reads the same preference as the title, so the grid and the title always show the
        // same week.
        val nowWeek = SPStaticUtils.getInt("currentSelectWeek", 1)
        for (item in times) {
            val day = mutableMapOf<Int, ClassBean>()

            // node = row index * 10 + day of week
            for (cls in classes) {
                // Weeks are matched with underscores on both sides. For "_1_3_15_", the week 15
                // matches "_15_", but week 5 does not match "_5_". A class whose node ends in 7, 8
                // or 9 matches no branch and is never shown. When two classes share a cell in the
                // same week, the later one in the list overwrites the earlier.
                if ((item.ind == cls.node / 10) and ((cls.node % 10) == 0)
                    and cls.weeks.contains("_${nowWeek}_")
                ) {
                    day[0] = cls
                    // continue moves on to the next class once a cell is filled, so each class
                    // occupies at most one cell.
                    continue
                }

                if ((item.ind == cls.node / 10) and (cls.node % 10 == 1)
                    and cls.weeks.contains("_${nowWeek}_")
                ) {
                    day[1] = cls
                    continue
                }
                if ((item.ind == cls.node / 10) and (cls.node % 10 == 2)
                    and cls.weeks.contains("_${nowWeek}_")
                ) {
                    day[2] = cls
                    continue
                }
                if ((item.ind == cls.node / 10) and (cls.node % 10 == 3)
                    and cls.weeks.contains("_${nowWeek}_")
                ) {
                    day[3] = cls
                    continue
                }
                if ((item.ind == cls.node / 10) and (cls.node % 10 == 4)
                    and cls.weeks.contains("_${nowWeek}_")
                ) {
                    day[4] = cls
                    continue
                }
                if ((item.ind == cls.node / 10) and (cls.node % 10 == 5)
                    and cls.weeks.contains("_${nowWeek}_")
                ) {
                    day[5] = cls
                    continue
                }
                if ((item.ind == cls.node / 10) and (cls.node % 10 == 6)
                    and cls.weeks.contains("_${nowWeek}_")
                ) {
                    day[6] = cls
                    continue
                }
            }
            // Empty cells are absent from the map. The adapter and the click handlers therefore
            // get null for those columns.
            datas.add(ClassItemAdapter.ClassItemData(day, item))
        }

        // This checks every class of the semester, not only this week's, so a week with no classes
        // logs nothing when other weeks have classes.
        if (classes.isEmpty()) {
            TagUtils.tryUp("btn_addcourse_back")
        }


        // The adapter update is skipped when the fragment is no longer attached to an activity.
        activity?.runOnUiThread {
            localAdapter.setNewData(datas)
            // The delay lets the RecyclerView lay out the new rows before the header scroll is
            // synced to them, on the main thread; a view gone by then is skipped.
            Observable.timer(120, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                view?.findViewById<LinkageHorizontalScrollView>(R.id.class_title_scroll)?.upScroll()
            }
        }

    }


    /**
     * Refreshing here picks up changes made in the screens started from this fragment. On first
     * display this call runs in addition to the one in onViewCreated.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
    }

    /**
     * Closes the menu when the fragment leaves the screen, so it does not outlive the view it is
     * anchored to.
     */
    override fun onStop() {
        super.onStop()
        if (popWindow != null) {
            dissPopWindow()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating with a null root means the layout root's own layout params are not applied by
        // this call.
        return inflater.inflate(R.layout.class_fragment_class, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.class_week_select).run {
            adapter = weekAdapter
        }

        // The arrow and the title text both toggle the week selector.
        requireView().findViewById<ImageView>(R.id.class_title_tag).setOnClickListener {
            showMoreWeek()
        }
        requireView().findViewById<TextView>(R.id.class_title_context).setOnClickListener {
            showMoreWeek()
        }
        // Pushes the title bar below the status bar by the bar's height, for use with the light
        // status bar set in onCreate.
        requireView().findViewById<FrameLayout>(R.id.class_titlebar)
            .setPadding(0, StatusBarUtils.getStatusBarHeight(activity), 0, 0)

        requireView().findViewById<ImageView>(R.id.class_title_right).setOnClickListener {
            // The button turns 90 degrees while the menu is open. dissPopWindow, or the dismiss
            // listener, turns it back to 0.
            requireView().findViewById<ImageView>(R.id.class_title_right)?.rotation = 90f

            startPopWindowAdd(it)
        }

        requireView().findViewById<RecyclerView>(R.id.class_main_list)
            .run {
                val adapterLocal = ClassItemAdapter()
                adapterLocal.setOnItemChildClickListener(this@SmClassFragment)
                adapterLocal.setOnItemChildLongClickListener(this@SmClassFragment)
                // scrollAuto receives the header scroll view and this list, the same header that
                // refreshList syncs with upScroll after new data arrives.
                adapterLocal.scrollAuto(
                    requireView().findViewById(R.id.class_title_scroll),
                    requireView().findViewById(R.id.class_main_list)
                )
                adapter = adapterLocal

            }
        // Keeps up to 50 row views cached instead of the default, so rows scrolled back into view
        // are reused without being rebound.
        requireView().findViewById<RecyclerView>(R.id.class_main_list).setItemViewCacheSize(50)

        // The empty-state button opens the dialog that creates the first semester.
        requireView().findViewById<CardView>(R.id.empty_btn).setOnClickListener { addSemester() }

        refreshData()
    }

    /**
     * Toggles the week selector. The arrow reads 180 degrees while the selector is hidden and 270
     * degrees while it is shown.
     */
    private fun showMoreWeek() {
        if (requireView().findViewById<RecyclerView>(R.id.class_week_select).visibility == View.VISIBLE) {
            requireView().findViewById<RecyclerView>(R.id.class_week_select).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.class_title_tag).rotation = 180f
        } else {


            requireView().findViewById<RecyclerView>(R.id.class_week_select).visibility =
                View.VISIBLE

            requireView().findViewById<RecyclerView>(R.id.class_week_select).let {
                it.layoutManager?.run {
                    // The scroll target puts the selected week a few items into view. With maxWeek
                    // 25, week 10 scrolls to position 7, weeks 0 to 2 scroll to 0, and week 24 is
                    // outside 3..22, so it scrolls to the last position, 24. A null nowWeek is in
                    // no range and falls to the last case. Without a semester the middle range is
                    // only 3..3, so week 3 goes to 0 and week 5 goes to position 0 through the
                    // last case.
                    scrollToPosition(
                        when (weekAdapter.nowWeek) {
                            in IntRange(3, mSemester?.let { semester -> semester.maxWeek - 3 } ?: 3) -> weekAdapter.nowWeek?.let { week -> week - 3 } ?: 0
                            in IntRange(0, 2) -> {
                                0
                            }
                            else -> {
                                (mSemester?.maxWeek ?: 1) - 1
                            }
                        }
                    )
                }
            }


            requireView().findViewById<ImageView>(R.id.class_title_tag).rotation = 270f
        }
    }

    /**
     * Non-null while the menu is showing, and also for up to 500 ms after it is closed by an
     * outside tap. startPopWindowAdd uses this value to decide between opening and closing the
     * menu.
     */
    var popWindow: PopupWindow? = null
    /**
     * The button that opened the menu, kept so that its rotation can be reset when the menu
     * closes.
     */
    var asDropView: View? = null
    /**
     * Toggles the title-bar menu. The menu view is built again on every open, so its labels always
     * reflect the current semester, week, slot count and reminder state.
     */
    private fun startPopWindowAdd(view: View) {
        if (popWindow != null) {
            dissPopWindow()
            return
        }
        asDropView = view
        popWindow = PopupWindow(
            LayoutInflater.from(activity)
                .inflate(R.layout.class_popwindow_main_add, null).apply {
                    findViewById<RelativeLayout>(R.id.main_add_semester).setOnClickListener(this@SmClassFragment)
                    findViewById<RelativeLayout>(R.id.main_add_week).setOnClickListener(this@SmClassFragment)
                    findViewById<RelativeLayout>(R.id.main_add_max_time).setOnClickListener(this@SmClassFragment)
                    findViewById<RelativeLayout>(R.id.main_add_share).setOnClickListener(this@SmClassFragment)
                    findViewById<RelativeLayout>(R.id.main_add_all_class).setOnClickListener(this@SmClassFragment)
                    findViewById<RelativeLayout>(R.id.main_add_user).setOnClickListener(this@SmClassFragment)
                    findViewById<RelativeLayout>(R.id.main_add_skin).setOnClickListener(this@SmClassFragment)
                    findViewById<RelativeLayout>(R.id.main_add_more).setOnClickListener(this@SmClassFragment)
                    // The switch and its caption start from the "ClockState" preference, which the
                    // listener below keeps in step with the calendar result.
                    findViewById<SwitchButton>(R.id.main_add_lock_state).let {
                        it.isChecked = SPStaticUtils.getBoolean("ClockState", false)
                        findViewById<TextView>(R.id.main_add_lock_state_txt).text =
                            if (SPStaticUtils.getBoolean("ClockState", false)) {
                                "(打开)"
                            } else "(关闭)"
                    }

                    (findViewById<RelativeLayout>(R.id.main_add_semester).getChildAt(1) as TextView).text =
                        (mSemester?.name ?: "未创建学期")

                    (findViewById<RelativeLayout>(R.id.main_add_week).getChildAt(1) as TextView).text =
                        "${if (SPStaticUtils.getInt("currentSelectWeek", 1) != -1) SPStaticUtils.getInt("currentSelectWeek", 1).toString() else ""}"


                    // The slot count comes from the same SemesterTimeFile load that refreshList
                    // uses for its rows.
                    mSemester?.let {
                        (findViewById<RelativeLayout>(R.id.main_add_max_time).getChildAt(1) as TextView).text =
                            "${SemesterTimeFile.bean.get().load(it).size}节"
                    } ?: let {
                        (findViewById<RelativeLayout>(R.id.main_add_max_time).getChildAt(1) as TextView).text =
                            "未设置"
                    }

                    findViewById<SwitchButton>(R.id.main_add_lock_state).setOnCheckedChangeListener(object :
                        CompoundButton.OnCheckedChangeListener {
                        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                            // The listener removes itself while the calendar work runs, and adds
                            // itself back in each completion block. Without this, resetting
                            // isChecked on failure would fire the listener again and start a
                            // removal.
                            buttonView?.setOnCheckedChangeListener(null)

                            TagUtils.tryUp("btn_notice:${isChecked}")
                            if (isChecked) {
                                ThreadUtils.backToMain({
                                    // A null result means the events were added. Any other value
                                    // is shown to the user as the error text and logged.
                                    CalendarReminderUtils.addCalendarEvent()
                                }, {
                                    if (it != null) {
                                        XToast.error(Utils.getApp(), it).show()
                                        TagUtils.tryUp("btn_notice:fail:${it}")
                                    } else {
                                        XToast.success(Utils.getApp(), "课程提醒已开启").show()
                                    }


                                    // "ClockState" becomes true only when adding succeeded. On
                                    // failure the switch is also turned back off, while the
                                    // listener is still detached.
                                    SPStaticUtils.put("ClockState", it == null)
                                    if (it != null) buttonView?.isChecked = false
                                    buttonView?.setOnCheckedChangeListener(this)
                                })
                            } else {
                                // Turning the switch off always stores false once removeAll has
                                // run, and no result from it is checked.
                                ThreadUtils.backToMain(
                                    { CalendarReminderUtils.removeAll() },
                                    {
                                        SPStaticUtils.put("ClockState", false)
                                        buttonView?.setOnCheckedChangeListener(this)
                                    })
                            }
                        }
                    })
                },
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Taps outside the menu dismiss it, and those dismissals do not pass through
        // dissPopWindow.
        popWindow?.isOutsideTouchable = true
        // The reset is delayed 500 ms. An outside tap on the anchor button then sees popWindow
        // still set and only dismisses, instead of reopening the menu at once. A menu opened
        // since then is left alone.
        val window = popWindow
        popWindow?.setOnDismissListener {
            Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                if (popWindow === window) {
                    asDropView?.rotation = 0f
                    asDropView = null
                    popWindow = null
                }
            }
        }
        // The menu is anchored to the whole title bar, not to the tapped button, and spans its
        // full width because of MATCH_PARENT.
        popWindow?.let {
            PopupWindowCompat.showAsDropDown(
                it,
                requireView().findViewById(R.id.class_titlebar),
                0,
                0,
                Gravity.BOTTOM
            )
        }

    }

    /**
     * Every row except the week row starts a screen, and every row closes the menu. The share row
     * only closes the menu. The max-time and class-list screens receive mSemester as the "bean"
     * extra, which can be null.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.main_add_semester -> {
                startActivity(Intent(activity, SemesterActivity::class.java))
                TagUtils.tryUp("btn_more_modifyterm")
                dissPopWindow()
            }
            R.id.main_add_week -> {
                showWeekChange()
                TagUtils.tryUp("btn_more_modifyweek")
                dissPopWindow()
            }
            R.id.main_add_max_time -> {
                val maxTime = Intent(activity, MaxTimeActivity::class.java)
                maxTime.putExtra("bean", mSemester);
                startActivity(maxTime)
                TagUtils.tryUp("btn_more_modifytime")
                dissPopWindow()
            }
            R.id.main_add_share -> {
                dissPopWindow()
            }
            R.id.main_add_all_class -> {
                val classListIntent = Intent(activity, ClassListActivity::class.java);
                classListIntent.putExtra("bean", mSemester)
                startActivity(classListIntent)
                TagUtils.tryUp("btn_more_modify_allclass")
                dissPopWindow()
            }
            R.id.main_add_user -> {
                startActivity(Intent(activity, UserActivity::class.java))
                dissPopWindow()
            }
            R.id.main_add_skin -> {
                startActivity(Intent(activity, SkinSelectActivity::class.java))
                dissPopWindow()
            }
            R.id.main_add_more -> {
                startActivity(Intent(activity, ThreeActivity::class.java))
                dissPopWindow()
            }
        }
    }

    /**
     * Offers weeks 1 to maxWeek, or only week 1 when there is no semester. The
     * "btn_modifyweek_confirm" tag is logged when the picker opens.
     */
    private fun showWeekChange() {
        val list = ArrayList<Int>()
        for (i in 1..(mSemester?.maxWeek ?: 1)) {
            list.add(i)
        }
        TagUtils.tryUp("btn_modifyweek_confirm")

        OptionsPickerView<Int>(PickerOptions(PickerOptions.TYPE_PICKER_OPTIONS).apply {
            context = activity
            // option1 is a 0-based index into list, so index 0 selects week 1. As with the week
            // adapter, refreshData then reads the week from the preference.
            optionsSelectListener = OnOptionsSelectListener { _, option1, _, _ ->
                weekAdapter.nowWeek = list[option1]
                refreshData()
                TagUtils.tryUp("btn_modifyweek_confirm_success:${weekAdapter.nowWeek}")
                false
            }
            // The same size, 23, is used for the title, the buttons and the picker text.
            textSizeTitle = 23
            textSizeSubmitCancel = 23
            textSizeContent = 23
        }).apply {
            setTitleText("选择当前周")
            setPicker(list)
        }.show()
    }


    /**
     * dismiss runs the dismiss listener, but popWindow is cleared right away. The listener's 500
     * ms check then finds a different value and does nothing, so after an explicit close the menu
     * can be reopened at once. Every call logs "btn_more_cancel", including closes that follow a
     * menu choice.
     */
    private fun dissPopWindow() {
        popWindow?.dismiss()
        asDropView?.rotation = 0f
        asDropView = null
        popWindow = null
        TagUtils.tryUp("btn_more_cancel")
    }


    /**
     * Maps each cell view to a column from 0 to 6 and offers deletion only for a filled cell. It
     * returns true for every view, so each long press counts as handled.
     */
    override fun onItemChildLongClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ): Boolean {
        val data = (adapter as ClassItemAdapter).getItem(position)
        when (view?.id) {

            R.id.class_item_one -> {
                data?.classBean?.get(0)?.run { this.delItem(view) }
            }
            R.id.class_item_two -> {
                data?.classBean?.get(1)?.run { this.delItem(view) }

            }
            R.id.class_item_three -> {
                data?.classBean?.get(2)?.run { this.delItem(view) }
            }
            R.id.class_item_four -> {
                data?.classBean?.get(3)?.run { this.delItem(view) }

            }
            R.id.class_item_five -> {
                data?.classBean?.get(4)?.run { this.delItem(view) }

            }
            R.id.class_item_six -> {
                data?.classBean?.get(5)?.run { this.delItem(view) }

            }
            R.id.class_item_seven -> {
                data?.classBean?.get(6)?.run { this.delItem(view) }

            }
        }
        return true
    }

    /**
     * An extension on ClassBean, so this@delItem is the class in the pressed cell. The popup has
     * one entry, and any tap on it runs the deletion. updataAppData gets the bean before its row
     * is deleted, and refreshData then rebuilds the grid. Nothing happens while the fragment is
     * detached.
     */
    private fun ClassBean.delItem(view: View?) {
        activity?.run {
            TagUtils.tryUp("btn_course_longpressdel")
            XUISimplePopup(activity, arrayOf("删除该课程")).create(object :
                XUISimplePopup.OnPopupItemClickListener {
                override fun onItemClick(adapter: XUISimpleAdapter?, item: AdapterItem?, pos: Int) {
                    ThreadUtils.backToMain({
                        updataAppData(this@delItem)
                        ClassDB.db.get().classDao().delete(this@delItem)
                    }, {
                        TagUtils.tryUp("btn_course_longpressdel:success:${this@delItem}")
                        refreshData()
                    })
                }
            }).showUp(view)
        }
    }


    /**
     * A filled cell opens AddClassActivity with its bean for editing. An empty cell opens it with
     * only the computed node. For example, position 2 and the fourth column give node 23.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val data = (adapter as ClassItemAdapter).getItem(position)
        // Builds a new node as row * 10 + column to match the node / 10 and node % 10 split in
        // refreshList. This assumes the adapter position equals the time slot's ind.
        val rowNode = position * 10
        when (view?.id) {
            R.id.class_item_one -> {
                val bean = data?.classBean?.get(0);
                if (bean != null) {
                    startActivity(Intent(activity, AddClassActivity::class.java).apply {
                        putExtra("bean", bean)
                    })
                } else {
                    startActivity(Intent(activity, AddClassActivity::class.java).apply { putExtra("node", rowNode + 0) })
                }

            }
            R.id.class_item_two -> {
                val bean = data?.classBean?.get(1);
                if (bean != null) {
                    startActivity(Intent(activity, AddClassActivity::class.java).apply {
                        putExtra("bean", bean)
                    })
                } else {
                    startActivity(Intent(activity, AddClassActivity::class.java).apply { putExtra("node", rowNode + 1) })
                }
            }
            R.id.class_item_three -> {
                val bean = data?.classBean?.get(2);
                if (bean != null) {
                    startActivity(Intent(activity, AddClassActivity::class.java).apply {
                        putExtra("bean", bean)
                    })
                } else {
                    startActivity(Intent(activity, AddClassActivity::class.java).apply { putExtra("node", rowNode + 2) })
                }
            }
            R.id.class_item_four -> {
                val bean = data?.classBean?.get(3);
                if (bean != null) {
                    startActivity(Intent(activity, AddClassActivity::class.java).apply {
                        putExtra("bean", bean)
                    })
                } else {
                    startActivity(Intent(activity, AddClassActivity::class.java).apply { putExtra("node", rowNode + 3) })
                }
            }
            R.id.class_item_five -> {
                val bean = data?.classBean?.get(4);
                if (bean != null) {
                    startActivity(Intent(activity, AddClassActivity::class.java).apply {
                        putExtra("bean", bean)
                    })
                } else {
                    startActivity(Intent(activity, AddClassActivity::class.java).apply { putExtra("node", rowNode + 4) })
                }
            }
            R.id.class_item_six -> {
                val bean = data?.classBean?.get(5);
                if (bean != null) {
                    startActivity(Intent(activity, AddClassActivity::class.java).apply {
                        putExtra("bean", bean)
                    })
                } else {
                    startActivity(Intent(activity, AddClassActivity::class.java).apply { putExtra("node", rowNode + 5) })
                }
            }
            R.id.class_item_seven -> {
                val bean = data?.classBean?.get(6);
                if (bean != null) {
                    startActivity(Intent(activity, AddClassActivity::class.java).apply {
                        putExtra("bean", bean)
                    })
                } else {
                    startActivity(Intent(activity, AddClassActivity::class.java).apply { putExtra("node", rowNode + 6) })
                }
            }
        }

        // The tag depends only on column 0 of the row, whatever cell was tapped.
        data?.classBean?.get(0)?.run { TagUtils.tryUp("btn_course_detail:${this}") }
            ?: let { TagUtils.tryUp("btn_course_add") }
    }


    /**
     * The dialog's choice is inserted as a new SemesterBean. The returned row id, converted to
     * Int, becomes "currentSemester", so the refresh that follows loads the new semester and
     * leaves the empty state. The toast is skipped when the fragment has no activity.
     */
    private fun addSemester() {
        TagUtils.tryUp("btn_new_addterm")
        SemesterDialog(object : SemesterDialog.SemesterListener {
            override fun select(bean: SemesterDialog.OptaionBean) {
                ThreadUtils.backToMainLoading("添加中...", {
                    SPStaticUtils.put(
                        "currentSemester", ClassDB.db.get().semesterDao().insert(
                            SemesterBean(
                                bean.show, 25, bean.size
                            )
                        ).toInt()
                    )
                }, {
                    refreshData()
                    activity?.let { fragmentActivity -> XToast.success(fragmentActivity, "添加完学期,快添加课表吧").show() }
                    TagUtils.tryUp("btn_new_addterm:success")
                })
            }
        }).show()
    }


}
