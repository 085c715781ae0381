/*
 * Turns the current semester's classes into repeating reminder events in the device calendar
 * through CalendarProviderManager, and checks for or removes the calendar account.
 * addCalendarEvent reads the selected semester id from shared preferences and loads that semester,
 * its period times and its classes from the Room database. It then picks a first-day date from the
 * semester name and size, and adds one event per class. It returns null on success or a message
 * string on failure, so callers can show any non-null result.
 */
package com.jalbedor.smclass.calendar

import android.Manifest
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.kyle.calendarprovider.calendar.CalendarEvent
import com.kyle.calendarprovider.calendar.CalendarProviderManager
import com.jalbedor.smclass.data.ClassBean
import com.jalbedor.smclass.data.SemesterBean
import com.jalbedor.smclass.data.db.ClassDB
import com.jalbedor.smclass.data.file.SemesterTimeFile
import com.jalbedor.smclass.utils.calendarDuration
import com.jalbedor.smclass.utils.calendarRRule
import com.jalbedor.smclass.utils.calendarStartTime
import java.util.Calendar
import java.util.Locale
import pub.devrel.easypermissions.EasyPermissions

object CalendarReminderUtils {

    private val sp = SPUtils.getInstance("alertId")

    /**
     * Returns early with a message in three cases: no semester matches the stored id (default -1),
     * the semester has no classes, or an insertion reports -2 or -1. Events inserted before a
     * failing one stay in the calendar.
     */
    fun addCalendarEvent(): String? {
        val db = ClassDB.db.get()
        val semester =
            db.semesterDao().get(SPStaticUtils.getInt("currentSemester", -1)) ?: return "课表数据为空"
        val times = SemesterTimeFile.bean.get().load(semester)
        val classes = db.classDao().getFromSemester(semester.id)
        // Only year, month, day, hour and minute are set, so seconds and milliseconds keep the
        // current clock values. For size 2023, a name containing 上 gives 2023-09-01 08:00, and any
        // other name gives 2024-02-21 00:00.
        val start = Calendar.getInstance(Locale.CHINA).apply {
            if (semester.name.contains("上")) {
                set(semester.size, Calendar.SEPTEMBER, 1, 8, 0)
            } else {
                set(semester.size + 1, Calendar.FEBRUARY, 21, 0, 0)
            }
        }
        // Checked after the start date is built, but still before any calendar call, so an empty
        // list adds nothing.
        if (classes.isEmpty()) return "课表数据为空"
        classes.forEach {
            // Title is the class name, description joins room and tag with a space, and location
            // is the room. Start time, recurrence rule and duration come from the class, the
            // loaded period times and the start date in milliseconds.
            val event = CalendarEvent(
                it.name,
                "${it.room} ${it.tag}",
                it.room,
                it.calendarStartTime(1, times, start.timeInMillis),
                0,
                15, //提醒
                it.calendarRRule(1,times)
            ).apply { duration = it.calendarDuration(1,times)}
            // Status values other than -2 and -1 count as success, and the loop moves on to the
            // next class.
            when (val status = CalendarProviderManager.addCalendarEvent(Utils.getApp(), event)) {
                -2 -> {
                    return "提醒创建失败"
                }
                -1 -> {
                    return "提醒创建失败,无权限"
                }
            }
        }
        return null
    }

    fun deleteCalendarEvent() {
    }

    fun searchCalendarEvent(): Boolean {
        // True when the provider reports a non-negative account id.
        return CalendarProviderManager.obtainCalendarAccountID(Utils.getApp()) >= 0
    }

    fun removeAll() {
        // The permission check guards only the event query and its log. The account deletion below
        // runs either way.
        if (EasyPermissions.hasPermissions(
                Utils.getApp(), Manifest.permission.WRITE_CALENDAR
            )
        )
            LogUtils.w(
                CalendarProviderManager.queryAccountEvent(
                    Utils.getApp(),
                    CalendarProviderManager.obtainCalendarAccountID(Utils.getApp())
                )
            )
        LogUtils.w("deleteCalendarAccountByName", CalendarProviderManager.deleteCalendarAccountByName(Utils.getApp()))
    }
}
