/*
 * Checks the main timetable screen under Robolectric against semesters and classes seeded straight
 * into ClassDB. It covers the empty state and its add-semester picker, the week header and
 * eight-row period grid, the semester list screen reached from the menu, and week changes from the
 * strip and the menu. The grid is rebuilt in the background, so each check first waits with until
 * on the title or a cell. Cells are read through the RecyclerView's view holders, which the tall
 * h1000dp screen keeps laid out. The selected semester and week live in SPStaticUtils keys, which
 * the tests read back and which carry over to a new MainActivity.
 */
package com.jalbedor.smclass.ui.main

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPStaticUtils
import com.jalbedor.smclass.R
import com.jalbedor.smclass.data.ClassBean
import com.jalbedor.smclass.data.SemesterBean
import com.jalbedor.smclass.data.db.ClassDB
import com.jalbedor.smclass.freshInstall
import com.jalbedor.smclass.settle
import com.jalbedor.smclass.ui.semester.SemesterActivity
import com.jalbedor.smclass.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import kotlin.concurrent.thread

/** The timetable grid, adding a semester, the semester screen and changing the week. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp") // tall enough for all eight period rows
class TimetableTest {

    private val autumn = "2024年秋季学期(上学期)" // starts 2024-09-01, a Sunday
    private val spring = "2024年春季学期(下学期)" // starts 2024-02-21, a Wednesday

    /**
     * Runs [work] against the database on its own thread and hands back its result; the cast is
     * unchecked because [result] starts as null before the join.
     */
    private fun <T> db(work: ClassDB.() -> T): T {
        var result: T? = null
        thread { result = ClassDB.db.get().work() }.join()
        @Suppress("UNCHECKED_CAST") return result as T
    }

    /** Two semesters, the spring one current in week 1; returns their ids (autumn, spring). */
    private fun seed(): Pair<Int, Int> {
        val ids = db {
            // The semester screen later lists the two semesters in this insert order, autumn
            // first.
            val a = semesterDao().insert(SemesterBean(autumn, 25, 2024)).toInt()
            val s = semesterDao().insert(SemesterBean(spring, 25, 2023)).toInt()
            // Nodes read period index * 10 + weekday. 政治 is autumn's Saturday period 1. In spring,
            // 高数 is Monday period 1, 化学 Tuesday period 1, 英语 Thursday period 3 and 物理 Sunday
            // period 8.
            classDao().insert(ClassBean("政治", "", "D4", "_1_2_3_", 5, a))
            classDao().insert(ClassBean("高数", "张老师", "A101", "_1_3_", 0, s))
            classDao().insert(ClassBean("化学", "", "", "_11_", 1, s))
            classDao().insert(ClassBean("英语", "", "B2", "_2_3_", 23, s))
            classDao().insert(ClassBean("物理", "", "C3", "_1_2_3_", 76, s))
            a to s
        }
        // currentSemester selects spring, so the first screen opens on its week 1.
        SPStaticUtils.put("currentSemester", ids.second)
        SPStaticUtils.put("CommonPrivacyPolicyDialog", true)
        return ids
    }

    /** Waits long enough for slow first runs (class loading under Robolectric); returns as soon as [done]. */
    private fun until(done: () -> Boolean) = waitFor(20_000, done)

    /**
     * [intent] may be null for a plain launch; the call returns only once the title reads [title],
     * which the grid checks take as the sign that loading has finished.
     */
    private fun start(intent: Intent? = null, title: String): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { a -> until { title(a) == title } }

    private fun title(a: Activity) = a.findViewById<TextView>(R.id.class_title_context).text.toString()

    /** The month label, then the seven dates Monday first. */
    private fun header(a: Activity) = listOf(a.findViewById<TextView>(R.id.class_main_week).text.toString()) +
        listOf(R.id.class_main_one, R.id.class_main_two, R.id.class_main_three, R.id.class_main_four,
            R.id.class_main_five, R.id.class_main_six, R.id.class_main_seven)
            .map { (a.findViewById<LinearLayout>(it).getChildAt(1) as TextView).text.toString() }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, which the !!
     * turns into a failure; the tall screen qualifier keeps all eight rows bound.
     */
    private fun rowView(a: Activity, row: Int) =
        a.findViewById<RecyclerView>(R.id.class_main_list).findViewHolderForAdapterPosition(row)!!.itemView

    /** What the cell of period [row] and weekday [day] (0 = Monday) shows, null when empty. */
    private fun cell(a: Activity, row: Int, day: Int): String? {
        val card = listOf(R.id.class_item_one, R.id.class_item_two, R.id.class_item_three, R.id.class_item_four,
            R.id.class_item_five, R.id.class_item_six, R.id.class_item_seven)[day]
        // The card's second child holds the text, and its visibility, not its text, decides
        // whether the cell counts as empty.
        val text = rowView(a, row).findViewById<ViewGroup>(card).getChildAt(1) as TextView
        return if (text.visibility == View.VISIBLE) text.text.toString() else null
    }

    /** Waits until the grid, rebuilt in the background, shows [text] (null: nothing) in that cell. */
    private fun untilCell(a: Activity, row: Int, day: Int, text: String?) =
        until { runCatching { cell(a, row, day) == text }.getOrDefault(false) }

    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        // Searches depth first and returns the first match in child order.
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /** Turns the latest picker's wheel to [index] and taps "确定". */
    private fun pick(index: Int) {
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        // This takes the first NumberPicker found depth first and does not check that it is the
        // only one.
        fun wheel(v: View): NumberPicker? = v as? NumberPicker
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { wheel(g.getChildAt(it)) } }
        wheel(root)!!.value = index
        root.withText("确定")!!.performClick()
    }

    private fun openMenu(a: Activity): View {
        a.findViewById<View>(R.id.class_title_right).performClick()
        // The menu is a PopupWindow, so it is found through the application shadow's latest popup
        // rather than among the activity's views.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        return popup.contentView
    }

    @Test
    fun emptyTimetableAddsPickedSemesterFromItsButton() {
        freshInstall()
        val a = start(title = "未创建学期")
        // class_status is visible while no semester exists.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.class_status).visibility)

        a.findViewById<View>(R.id.empty_btn).performClick()
        pick(1) // the second term offered: spring of seven years ago + 1
        // With Y the current year, the picker starts at Y - 7, so index 1 names the spring term of
        // Y - 6. The stored size field holds Y - 7, as the next assertion checks.
        val year = Calendar.getInstance().get(Calendar.YEAR) - 7
        val name = "${year + 1}年春季学期(下学期)"
        until { title(a) == "$name 第1周" }
        val stored = db { semesterDao().select() }
        assertEquals(listOf(name to year), stored.map { it.name to it.size })
        // The new semester becomes current at once.
        assertEquals(stored[0].id, SPStaticUtils.getInt("currentSemester", -1))
        assertEquals(View.GONE, a.findViewById<View>(R.id.class_status).visibility)
        // The grid then fills with its eight period rows.
        until { a.findViewById<RecyclerView>(R.id.class_main_list).adapter!!.itemCount == 8 }
    }

    @Test
    fun gridShowsWeekDatesPeriodsAndClassesOfCurrentSemester() {
        freshInstall()
        seed()
        val a = start(title = "$spring 第1周")
        // Cell text is name, room and teacher on separate lines; an empty teacher drops its line,
        // as the 物理 cell below shows.
        untilCell(a, 0, 0, "高数\nA101\n张老师") // "_1_3_" holds week 1
        assertEquals(View.GONE, a.findViewById<View>(R.id.class_status).visibility)
        // 2024-02-21 is a Wednesday: its week starts on Monday 19 February
        assertEquals(listOf("2月", "2.19", "2.20", "2.21", "2.22", "2.23", "2.24", "2.25"), header(a))
        assertEquals(8, a.findViewById<RecyclerView>(R.id.class_main_list).adapter!!.itemCount)
        // Each period row shows its number, start time and end time; three of the eight slots are
        // pinned below.
        val periods = (0 until 8).map { i ->
            listOf(R.id.item_index, R.id.item_start_time, R.id.item_end_time)
                .joinToString(" ") { rowView(a, i).findViewById<TextView>(it).text }
        }
        assertEquals("1 08:00 08:45", periods[0])
        assertEquals("6 14:00 14:45", periods[5])
        assertEquals("8 15:50 16:35", periods[7])

        assertNull(cell(a, 0, 1)) // "_11_" does not hold week 1
        assertNull(cell(a, 2, 3)) // "_2_3_" does not either
        assertEquals("物理\nC3", cell(a, 7, 6)) // node 76: last period, Sunday
        assertNull(cell(a, 0, 5)) // the other semester's class
    }

    @Test
    fun semesterScreenFromMenuChoosesEditsDeletesAndGoesBack() {
        freshInstall()
        val (autumnId, springId) = seed()
        val main = start(title = "$spring 第1周")
        val menu = openMenu(main)
        // The menu entry shows the current semester's name in its second child.
        assertEquals(spring, (menu.findViewById<RelativeLayout>(R.id.main_add_semester).getChildAt(1) as TextView).text)
        menu.findViewById<View>(R.id.main_add_semester).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SemesterActivity::class.java.name, intent.component!!.className)

        val s = Robolectric.buildActivity(SemesterActivity::class.java, intent).setup().get()
        val list = s.findViewById<RecyclerView>(R.id.semester_list)
        // The list loads asynchronously, so the test waits for both rows before reading their
        // holders.
        until { list.adapter!!.itemCount == 2 }
        settle(200)
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
        fun shown(i: Int, id: Int) = row(i).findViewById<View>(id).visibility == View.VISIBLE
        assertEquals(listOf(autumn, spring), (0..1).map { row(it).findViewById<TextView>(R.id.semester_content_name).text })
        // Only the current semester, spring at position 1, shows the selected mark.
        assertEquals(listOf(false, true), (0..1).map { shown(it, R.id.semester_content_select) })

        // Tapping autumn's unselected mark makes autumn current and moves the mark.
        row(0).findViewById<View>(R.id.semester_content_unselect).performClick()
        settle(200)
        assertEquals(autumnId, SPStaticUtils.getInt("currentSemester", -1))
        assertEquals(listOf(true, false), (0..1).map { shown(it, R.id.semester_content_select) })

        val bar = s.findViewById<View>(R.id.semester_titlebar)
        // Delete buttons stay hidden until 编辑 switches the bar into edit mode, which also relabels
        // that button 取消.
        assertEquals(false, shown(1, R.id.semester_content_del))
        bar.withText("编辑")!!.performClick()
        settle(200)
        assertTrue(bar.withText("取消") != null && shown(1, R.id.semester_content_del))
        // Deleting spring removes its classes as well, while autumn's single class stays.
        row(1).findViewById<View>(R.id.semester_content_del).performClick()
        until { list.adapter!!.itemCount == 1 }
        assertEquals(listOf(autumn), db { semesterDao().select().map { it.name } })
        assertEquals(emptyList<ClassBean>(), db { classDao().getFromSemester(springId) })
        assertEquals(1, db { classDao().getFromSemester(autumnId).size })

        bar.withText("返回")!!.performClick()
        assertTrue(s.isFinishing)
        // Going back finishes the semester screen and starts MainActivity with an explicit intent.
        val back = shadowOf(s).nextStartedActivity
        assertEquals(MainActivity::class.java.name, back.component!!.className)
        // singleTask: the return brings the one timetable forward rather than stacking another
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, back.resolveActivityInfo(s.packageManager, 0).launchMode)
        // Started from that intent, the timetable shows autumn, now current, in week 1.
        val again = start(back, "$autumn 第1周")
        untilCell(again, 0, 5, "政治\nD4")
        // 2024-09-01 is a Sunday: the timetable starts on the Monday after it
        assertEquals(listOf("9月", "9.2", "9.3", "9.4", "9.5", "9.6", "9.7", "9.8"), header(again))
        // Monday period 1 is empty because 高数 belonged to the deleted spring semester.
        assertNull(cell(again, 0, 0))
    }

    @Test
    fun weekChangesFromStripAndMenuMoveTitleAndGridAndAreKept() {
        freshInstall()
        seed()
        val a = start(title = "$spring 第1周")
        // Tapping the title opens the week strip; its positions are zero based, so position 2 is
        // week 3.
        a.findViewById<View>(R.id.class_title_context).performClick()
        val strip = a.findViewById<RecyclerView>(R.id.class_week_select)
        assertEquals(View.VISIBLE, strip.visibility)
        settle(200)
        strip.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        until { title(a) == "$spring 第3周" }
        untilCell(a, 2, 3, "英语\nB2")
        assertEquals(3, SPStaticUtils.getInt("currentSelectWeek", 1))
        // Week 3 starts two weeks after Monday 2.19, on 3.4, and 高数 is back because "_1_3_" holds
        // week 3.
        assertEquals(listOf("3月", "3.4", "3.5", "3.6", "3.7", "3.8", "3.9", "3.10"), header(a))
        assertEquals("高数\nA101\n张老师", cell(a, 0, 0))

        openMenu(a).findViewById<View>(R.id.main_add_week).performClick()
        pick(1) // week 2
        until { title(a) == "$spring 第2周" }
        untilCell(a, 0, 0, null) // "_1_3_" does not hold week 2
        assertEquals(2, SPStaticUtils.getInt("currentSelectWeek", 1))
        // a week across the month end, with the leap day: the label follows Monday
        assertEquals(listOf("2月", "2.26", "2.27", "2.28", "2.29", "3.1", "3.2", "3.3"), header(a))
        // 英语 ("_2_3_") and 物理 ("_1_2_3_") both hold week 2, so they remain.
        assertEquals("英语\nB2", cell(a, 2, 3))
        assertEquals("物理\nC3", cell(a, 7, 6))

        // A new MainActivity reads currentSelectWeek back, so it opens on week 2 rather than week
        // 1.
        val restarted = start(title = "$spring 第2周")
        untilCell(restarted, 0, 0, null)
        assertEquals("英语\nB2", cell(restarted, 2, 3))
    }
}
