/*
 * Drives the calendar reminder switch in the timetable's menu end to end and checks what the app
 * wrote into the calendar provider's tables. menuSwitch seeds a current semester and its classes,
 * starts MainActivity, answers its calendar permission request and returns the switch from the
 * menu popup. tap clicks that switch and polls until the app answers with a toast or by clearing
 * the stored "ClockState" flag. rows then reads calendars, events or reminders back as "|"-joined
 * text rows. Each test calls freshInstall first, so preferences, database and tables start empty.
 */
package com.jalbedor.smclass.calendar

import android.Manifest.permission.READ_CALENDAR
import android.Manifest.permission.WRITE_CALENDAR
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.widget.Switch
import com.blankj.utilcode.util.SPStaticUtils
import com.jalbedor.smclass.R
import com.jalbedor.smclass.data.ClassBean
import com.jalbedor.smclass.data.SemesterBean
import com.jalbedor.smclass.data.db.ClassDB
import com.jalbedor.smclass.freshInstall
import com.jalbedor.smclass.settle
import com.jalbedor.smclass.ui.main.MainActivity
import com.jalbedor.smclass.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class RemindersTest {
    /**
     * The test's application, used both to grant permissions through its shadow and to reach the
     * content resolver that rows queries.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Makes the current semester with [classes] (name, weeks, node), starts the timetable, answers its calendar
     * permission request as a person would ([allow] or refuse) and opens the menu's switch.
     */
    private fun menuSwitch(allow: Boolean, vararg classes: Triple<String, String, Int>): Switch {
        // The inserts run on another thread and are joined, so the semester, its classes and the
        // "currentSemester" preference all exist before MainActivity is built and loads them.
        thread {
            val db = ClassDB.db.get()
            // The row id returned by insert becomes the current semester, and each class below is
            // stored under that id.
            val id = db.semesterDao().insert(SemesterBean("2024年秋季学期(上学期)", 25, 2024)).toInt()
            SPStaticUtils.put("currentSemester", id)
            // Every class gets the same room and teacher, which is why both expected event
            // descriptions read "A101 王老师".
            classes.forEach { (name, weeks, node) -> db.classDao().insert(ClassBean(name, "王老师", "A101", weeks, node, id)) }
        }.join()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // MainActivity asks for the calendar permissions as it starts, and the test checks the
        // exact pair and order before answering.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(READ_CALENDAR, WRITE_CALENDAR), request.requestedPermissions.toList())
        // The result callback alone does not change the permission state Robolectric reports, so
        // on allow both permissions are granted first; on refusal nothing is granted and both
        // results are PERMISSION_DENIED.
        if (allow) shadowOf(app).grantPermissions(READ_CALENDAR, WRITE_CALENDAR)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(2) { if (allow) PERMISSION_GRANTED else PERMISSION_DENIED })
        // Lets the app finish reacting to the permission answer before the menu is opened.
        settle()
        activity.findViewById<android.view.View>(R.id.class_title_right).performClick()
        // The switch lives in the menu's popup window, so it is found through the application
        // shadow's latest popup rather than in the activity.
        return shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.main_add_lock_state)
    }

    /**
     * Results are ordered by _id so comparisons are stable, and getString turns every column,
     * numeric ones included, into text; dtstart therefore arrives as milliseconds in a string.
     */
    private fun rows(table: String, vararg columns: String): List<String> =
        app.contentResolver.query(Uri.parse("content://com.android.calendar/$table"), columns, null, null, "_id")!!.use { c ->
            generateSequence { if (c.moveToNext()) columns.indices.joinToString("|") { c.getString(it) } else null }.toList()
        }

    /** Taps the switch and waits for the app's answer: [toast], or with none the stored state turning off. */
    private fun tap(switch: Switch, toast: String?) {
        // Clearing earlier toasts keeps a toast left over from a previous tap with the same text
        // from ending the wait at once.
        ShadowToast.reset()
        switch.performClick()
        // With no toast expected, the only sign of success is "ClockState" turning false; 20
        // seconds allows for the background calendar work.
        waitFor(20000) { if (toast != null) ShadowToast.getTextOfLatestToast() == toast else !SPStaticUtils.getBoolean("ClockState") }
        settle(100)
    }

    @Test
    fun switchAddsOneRepeatingEventPerClassAndOffRemovesThem() {
        freshInstall()
        // Gives "_1_2_..._25_", all 25 weeks, which the app turns into COUNT=25 with INTERVAL=1.
        val all = (1..25).joinToString("_", "_", "_")
        // Gives "_2_4_..._24_", twelve weeks two apart, which is expected as INTERVAL=2 and
        // COUNT=12, starting on the Sunday of week 2.
        val even = (2..24 step 2).joinToString("_", "_", "_")
        val switch = menuSwitch(true, Triple("高数", all, 0), Triple("体育", even, 16))

        tap(switch, "课程提醒已开启")
        assertTrue(switch.isChecked)
        assertTrue(SPStaticUtils.getBoolean("ClockState"))
        // Locale.US makes EEE print English day names to match the expected rows; the time is
        // formatted in the JVM's default time zone.
        val day = SimpleDateFormat("yyyy-MM-dd EEE HH:mm", Locale.US)
        val events = rows("events", "title", "description", "rrule", "duration", "dtstart")
            .map { it.split("|").let { e -> e.take(4) + day.format(Date(e[4].toLong())) } }
        assertEquals(listOf(
            listOf("高数", "A101 王老师", "FREQ=WEEKLY;INTERVAL=1;COUNT=25;WKST=SU;BYDAY=MO", "PT2700S", "2024-09-02 Mon 08:00"),
            listOf("体育", "A101 王老师", "FREQ=WEEKLY;INTERVAL=2;COUNT=12;WKST=SU;BYDAY=SU", "PT2700S", "2024-09-15 Sun 08:50"),
        ), events)
        // Each event must have exactly one reminder, 15 minutes ahead, and the reminders must
        // appear in the same _id order as their events.
        assertEquals(rows("events", "_id").map { "$it|15" }, rows("reminders", "event_id", "minutes"))

        tap(switch, null)
        assertFalse(switch.isChecked)
        // Switching off must empty all three tables, so the app's calendar itself is removed as
        // well as its events and reminders.
        assertEquals(listOf<String>(), rows("calendars", "_id") + rows("events", "_id") + rows("reminders", "_id"))
    }

    @Test
    fun failureShowsTheReasonAndTurnsTheSwitchBackOff() {
        freshInstall()
        // Permission is refused here, so the first attempt has to fail.
        val switch = menuSwitch(false, Triple("高数", "_1_2_", 0))
        tap(switch, "提醒创建失败,无权限")
        assertFalse(switch.isChecked)
        assertFalse(SPStaticUtils.getBoolean("ClockState"))

        // Granting only through the shadow, with no result callback, is how a permission given
        // later in system settings looks to the app.
        shadowOf(app).grantPermissions(WRITE_CALENDAR, READ_CALENDAR) // later allowed in the system settings
        // Deletes every stored class so the next attempt meets an empty timetable while
        // permissions are now held.
        thread { ClassDB.db.get().classDao().run { select().forEach { delete(it) } } }.join()
        tap(switch, "课表数据为空")
        assertFalse(switch.isChecked)
        assertFalse(SPStaticUtils.getBoolean("ClockState"))
        // The empty-data failure must not have written any events.
        assertEquals(listOf<String>(), rows("events", "_id"))
    }
}
