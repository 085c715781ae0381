/*
 * Drives the screens for adding, editing, listing and deleting classes and for setting period
 * times, then checks the class database, the period-times file and what the timetable shows.
 * Helpers build each case from a clean install with one current semester, start the timetable and
 * wait for its grid, follow the activity a tap starts, and find views by id or by exact text.
 * Database work always goes through bg, so it runs off the test thread and its failures still fail
 * the test. Screens save asynchronously, so tests wait for isFinishing before reading stored rows.
 */
package com.jalbedor.smclass.ui.add

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.color.ColorPalette
import com.blankj.utilcode.util.SPStaticUtils
import com.jalbedor.module.base.optimization.WeakLazy
import com.jalbedor.smclass.R
import com.jalbedor.smclass.data.ClassBean
import com.jalbedor.smclass.data.SemesterBean
import com.jalbedor.smclass.data.db.ClassDB
import com.jalbedor.smclass.data.file.SemesterTimeFile
import com.jalbedor.smclass.freshInstall
import com.jalbedor.smclass.settle
import com.jalbedor.smclass.ui.classs.ClassListActivity
import com.jalbedor.smclass.ui.main.MainActivity
import com.jalbedor.smclass.ui.maxtime.MaxTimeActivity
import com.jalbedor.smclass.waitFor
import com.xuexiang.xui.widget.actionbar.TitleBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class ClassesTest {
    /**
     * A getter, not a stored value, because freshInstall and the upgrade test replace the cached
     * database, so every use must go back through ClassDB.db.get().
     */
    private val dao get() = ClassDB.db.get().classDao()
    /**
     * "_1_3_..._25_": weeks are joined by underscores with one at each end.
     */
    private val odd = (1..25 step 2).joinToString("_", "_", "_")
    /**
     * The range 2..25 stepping by 2 ends at 24, giving "_2_4_..._24_".
     */
    private val even = (2..25 step 2).joinToString("_", "_", "_")

    /**
     * runCatching captures any exception in the worker thread, and getOrThrow rethrows it on the
     * test thread after join, so database errors fail the test instead of being lost.
     */
    private fun <T> bg(f: () -> T): T { var r: Result<T>? = null; thread { r = runCatching(f) }.join(); return r!!.getOrThrow() }

    /** A clean install with one current semester at week 1. */
    private fun semester(): SemesterBean {
        freshInstall()
        val s = SemesterBean("2024上学期", 25, 2024)
        // The id from insert is written back into the bean so classes and the preference can refer
        // to it.
        s.id = bg { ClassDB.db.get().semesterDao().insert(s).toInt() }
        SPStaticUtils.put("currentSemester", s.id)
        return s
    }

    /**
     * Node 23 is the class shown in row 2's class_item_four cell, the same cell
     * addsClassFromEmptyCell taps and which the class list labels "周四第3节课".
     */
    private fun addClass(s: SemesterBean) =
        ClassBean("高数", "王老师", "A101", odd, 23, s.id).also { it.id = bg { dao.insert(it).toInt() } }

    /**
     * The grid is filled after a background load, so the helper waits until its first row has a
     * view holder before returning.
     */
    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { a ->
        waitFor { a.findViewById<RecyclerView>(R.id.class_main_list).findViewHolderForAdapterPosition(0) != null }
    }

    /**
     * Child 1 of a cell is the TextView that shows a class's text, and tests read it and its
     * visibility.
     */
    private fun cell(a: Activity, row: Int, id: Int = R.id.class_item_four): ViewGroup =
        a.findViewById<RecyclerView>(R.id.class_main_list).findViewHolderForAdapterPosition(row)!!.itemView.findViewById(id)

    /**
     * The new activity is built from the exact intent that was started, so extras such as "node"
     * or "bean" reach it; settle then lets it load.
     */
    private inline fun <reified T : Activity> follow(from: Activity): T {
        val i = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, i.component!!.className)
        return Robolectric.buildActivity(T::class.java, i).setup().get().also { settle() }
    }

    private fun menu(a: Activity, row: Int) {
        a.findViewById<View>(R.id.class_title_right).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(row).performClick()
    }

    /**
     * Depth-first list of a view and all its descendants, the view itself coming first.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
    /**
     * Clicks the first view whose text equals the given string exactly, and throws if no view
     * matches.
     */
    private fun tap(root: View, text: String) = views(root).first { (it as? TextView)?.text == text }.performClick()
    /**
     * A row's value label is child 1 of the row's group.
     */
    private fun text(a: Activity, id: Int) = (a.findViewById<ViewGroup>(id).getChildAt(1) as TextView).text.toString()

    private fun type(a: Activity, name: String, room: String = "", teacher: String = "") {
        a.findViewById<EditText>(R.id.add_name_input).setText(name)
        a.findViewById<EditText>(R.id.add_room_input).setText(room)
        a.findViewById<EditText>(R.id.add_teacher_input).setText(teacher)
    }

    /** Opens WeeksSelectDialog, applies [pick] to it, confirms and returns the weeks kept. */
    private fun weeks(a: Activity, pick: (View) -> Unit): String {
        a.findViewById<View>(R.id.add_weeks).performClick()
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        pick(root)
        root.findViewById<View>(R.id.weeks_ok).performClick()
        // The chosen weeks string is read from the add_weeks view's tag, where the screen keeps it
        // after the dialog is confirmed.
        return a.findViewById<View>(R.id.add_weeks).tag as String
    }

    @Test
    fun addsClassFromEmptyCell() {
        val s = semester()
        val main = main()
        cell(main, 2).performClick()
        val add = follow<AddClassActivity>(main)
        assertEquals("周四第3节课", text(add, R.id.add_node))
        // Waits for the screen's asynchronously loaded semester before filling in and submitting.
        waitFor { add.mSemesterBean != null }
        type(add, "高数", "A101", "王老师")
        assertEquals(odd, weeks(add) { it.findViewById<View>(R.id.weeks_select_d).performClick() })
        // A colour other than the random one the screen starts with.
        val pos = if (add.findViewById<View>(R.id.add_bg_color).tag == ColorPalette.Primary[3].toString()) 4 else 3
        // The colour dialog's preset at index pos is ColorPalette.Primary[pos], which is what the
        // stored bean is expected to carry.
        add.findViewById<View>(R.id.add_color).performClick()
        val colors = ShadowDialog.getLatestDialog() as MaterialDialog
        // Lets the preset grid lay out so a view holder exists at pos.
        settle()
        colors.findViewById<RecyclerView>(com.afollestad.materialdialogs.color.R.id.colorPresetGrid)
            .findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        colors.getActionButton(WhichButton.POSITIVE).performClick()
        add.findViewById<View>(R.id.add_sub).performClick()
        waitFor { add.isFinishing }
        // Ids are zeroed before comparing because the database assigns them.
        assertEquals(listOf(ClassBean("高数", "王老师", "A101", odd, 23, s.id, ColorPalette.Primary[pos]).toString()),
            bg { dao.getFromSemester(s.id) }.map { it.copy(id = 0).toString() })
        // A fresh timetable reloads from the database, and the cell shows name, room and teacher
        // on separate lines.
        val shown = cell(main(), 2).getChildAt(1) as TextView
        assertEquals("高数\nA101\n王老师" to View.VISIBLE, shown.text.toString() to shown.visibility)
    }

    @Test
    fun weeksDialogGivesWeeksString() {
        semester()
        val add = Robolectric.buildActivity(AddClassActivity::class.java).setup().get()
        // weeks_select_s keeps the even weeks and labels them "双周".
        assertEquals(even, weeks(add) { it.findViewById<View>(R.id.weeks_select_s).performClick() })
        assertEquals("双周", text(add, R.id.add_weeks))
        // Odd weeks inverted over weeks 1 to 25 leave weeks 2 to 24, the even string again.
        assertEquals(even, weeks(add) { d -> listOf(R.id.weeks_select_d, R.id.weeks_select_f).forEach { d.findViewById<View>(it).performClick() } })
        // Every week then invert leaves none: "_" is ignored and the weeks stay as they were.
        assertEquals(even, weeks(add) { it.findViewById<View>(R.id.weeks_select_f).performClick() })
        // weeks_select_q selects all 25 weeks, labelled "1-25周".
        assertEquals((1..25).joinToString("_", "_", "_"), weeks(add) { it.findViewById<View>(R.id.weeks_select_q).performClick() })
        assertEquals("1-25周", text(add, R.id.add_weeks))
        // Inverting all weeks clears every one, and tapping three week labels then yields
        // "_1_3_5_", labelled "1,3,5周".
        assertEquals("_1_3_5_", weeks(add) { d ->
            d.findViewById<View>(R.id.weeks_select_f).performClick()
            listOf("第1周", "第3周", "第5周").forEach { tap(d, it) }
        })
        assertEquals("1,3,5周", text(add, R.id.add_weeks))
    }

    @Test
    fun emptyNameWarnsAndBackAsksToSave() {
        val s = semester()
        // The "node" extra presets the class's slot, and that value is what gets stored.
        val add = Robolectric.buildActivity(AddClassActivity::class.java, Intent().putExtra("node", 6)).setup().get()
        waitFor { add.mSemesterBean != null }
        // Submitting with no name only shows a toast; nothing is written.
        add.findViewById<View>(R.id.add_sub).performClick()
        assertEquals("请输入课程名", ShadowToast.getTextOfLatestToast())
        assertEquals(0, bg { dao.select() }.size)
        type(add, "体育")
        // Back with unsaved input asks through a MaterialDialog, and its positive button saves the
        // class.
        add.onBackPressed()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        waitFor { add.isFinishing }
        // The class keeps node 6 from the starting intent.
        assertEquals(listOf("体育" to 6), bg { dao.getFromSemester(s.id) }.map { it.name to it.node })

        // Back with name, room and teacher filled saves, then opens the timetable once.
        val full = Robolectric.buildActivity(AddClassActivity::class.java, Intent().putExtra("node", 7)).setup().get()
        type(full, "美术", "B2", "赵老师")
        // Drains earlier started activities so the assertions below see only what back starts.
        while (shadowOf(full).nextStartedActivity != null) continue
        full.onBackPressed()
        waitFor { full.isFinishing }
        settle()
        // Exactly one MainActivity is started after saving: the next queued start is null.
        assertEquals(MainActivity::class.java.name, shadowOf(full).nextStartedActivity.component!!.className)
        assertEquals(null, shadowOf(full).nextStartedActivity)
        // Classes come back in insertion order, the earlier save first.
        assertEquals(listOf("体育", "美术"), bg { dao.getFromSemester(s.id) }.map { it.name })
    }

    @Test
    fun storedClassesSurviveTheVersion1UpgradeAndInsertReplacesById() {
        val s = semester()
        val bean = addClass(s)
        // The copy keeps the stored id, so insert replaces that row instead of adding a second
        // one; the same holds for the semester below.
        bg { dao.insert(bean.copy(name = "线代")) }
        bg { ClassDB.db.get().semesterDao().insert(s.copy(name = "2024下学期")) }
        assertEquals(listOf("线代"), bg { dao.select() }.map { it.name })
        assertEquals(listOf("2024下学期"), bg { ClassDB.db.get().semesterDao().select() }.map { it.name })

        // A database of version 1, as an earlier release left it.
        val app = RuntimeEnvironment.getApplication()
        // Closes the open database before its file is deleted and rebuilt by hand.
        ClassDB.db.get().close()
        app.deleteDatabase("class.db")
        // Builds the version-1 layout with one semester of id 1 and one class in it; setting
        // version stores the schema version that the next open compares against.
        android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("class.db"), null).apply {
            execSQL("CREATE TABLE `ClassBean` (`name` TEXT NOT NULL, `tag` TEXT NOT NULL, `room` TEXT NOT NULL, `weeks` TEXT NOT NULL, `node` INTEGER NOT NULL, `semesterId` INTEGER NOT NULL, `bgColor` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            execSQL("CREATE TABLE `SemesterBean` (`name` TEXT NOT NULL, `maxWeek` INTEGER NOT NULL, `size` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            execSQL("INSERT INTO SemesterBean VALUES ('2023上学期', 25, 2023, 1)")
            execSQL("INSERT INTO ClassBean VALUES ('语文', '', '', '_1_', 0, 1, 0, 1)")
            version = 1
            close()
        }
        // Dropping the cached instance makes the next get() open the rebuilt file and upgrade it
        // from version 1.
        WeakLazy::class.java.getDeclaredField("cache").apply { isAccessible = true }.set(ClassDB.db, null)
        assertEquals(listOf("2023上学期"), bg { ClassDB.db.get().semesterDao().select() }.map { it.name })
        assertEquals(listOf("语文"), bg { dao.getFromSemester(1) }.map { it.name })
    }

    @Test
    fun editsAndDeletesClassFromItsCell() {
        val s = semester()
        val bean = addClass(s)
        val main = main()
        cell(main, 2).performClick()
        val edit = follow<AddClassActivity>(main)
        // Opening a filled cell shows the edit title instead of the add title.
        assertEquals("修改课程", edit.findViewById<TitleBar>(R.id.add_titlebar).centerText.text)
        edit.findViewById<EditText>(R.id.add_name_input).setText("线代")
        edit.findViewById<View>(R.id.add_sub).performClick()
        waitFor { edit.isFinishing }
        val stored = bg { dao.getFromSemester(s.id) }
        // The id is unchanged, so editing updated the stored row rather than inserting a new one.
        assertEquals(listOf("线代" to bean.id), stored.map { it.name to it.id })

        // Passing the stored bean opens the screen in edit mode, where the title bar offers "删除";
        // the dialog's positive button confirms.
        val again = Robolectric.buildActivity(AddClassActivity::class.java, Intent().putExtra("bean", stored[0])).setup().get()
        tap(again.findViewById(R.id.add_titlebar), "删除")
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        waitFor { again.isFinishing }
        assertEquals(0, bg { dao.select() }.size)
    }

    @Test
    fun longPressOnClassDeletesIt() {
        val s = semester()
        addClass(s)
        val main = main()
        // A long press opens a popup list whose first item deletes the class.
        cell(main, 2).performLongClick()
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        assertEquals("删除该课程", list.adapter.getItem(0).let { it as com.xuexiang.xui.adapter.simple.AdapterItem }.title)
        list.performItemClick(null, 0, 0)
        // Deleting hides the cell's text view, and the test waits for that before checking the
        // table.
        waitFor { cell(main, 2).getChildAt(1).visibility == View.GONE }
        assertEquals(0, bg { dao.select() }.size)
    }

    @Test
    fun classListShowsSemesterClassesAndOpensOne() {
        val s = semester()
        addClass(s)
        // A class stored under another semester id must not appear in the list.
        bg { dao.insert(ClassBean("别的学期", "", "", odd, 0, s.id + 1)) }
        val main = main()
        menu(main, R.id.main_add_all_class)
        val list = follow<ClassListActivity>(main)
        val rv = list.findViewById<RecyclerView>(R.id.base_recycler)
        waitFor { rv.findViewHolderForAdapterPosition(0) != null }
        assertEquals(1, rv.adapter!!.itemCount)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        // The odd-weeks string is labelled "单周" and node 23 "周四第3节课".
        assertEquals(listOf("高数", "单周", "周四第3节课"),
            listOf(R.id.class_item_name, R.id.class_item_weeks, R.id.class_item_node).map { row.findViewById<TextView>(it).text.toString() })
        row.findViewById<View>(R.id.class_item_edit).performClick()
        val edit = follow<AddClassActivity>(list)
        assertEquals("高数" to "修改课程", edit.findViewById<EditText>(R.id.add_name_input).text.toString() to
            edit.findViewById<TitleBar>(R.id.add_titlebar).centerText.text.toString())
    }

    @Test
    fun maxTimeSetsPeriodsAndTheirTimes() {
        val s = semester()
        val main = main()
        menu(main, R.id.main_add_max_time)
        val mt = follow<MaxTimeActivity>(main)
        mt.findViewById<View>(R.id.max_time_title).performClick()
        pick(listOf(5))   // the sixth choice of 8..13
        val rows = mt.findViewById<LinearLayout>(R.id.item_times_space)
        // Choosing 13 periods rebuilds the list with one row per period.
        waitFor { rows.childCount == 13 }
        assertEquals("13", mt.findViewById<TextView>(R.id.item_text_value).text)
        // Tapping a period opens two pickers in turn, start time then end time, each set as hour
        // and minute.
        rows.getChildAt(0).performClick()
        pick(listOf(7, 30))
        pick(listOf(8, 15))
        assertEquals("07:30-08:15", ((rows.getChildAt(0) as ViewGroup).getChildAt(1) as TextView).text)
        // "完成" saves the times for the current semester, shows "更新成功" and finishes.
        tap(mt.findViewById(R.id.max_time_titlebar), "完成")
        waitFor { mt.isFinishing }
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast())
        // The saved file for this semester holds 13 periods with the first one's new times.
        val times = SemesterTimeFile.bean.get().load(s)
        assertEquals(listOf(13, "07:30", "08:15"), listOf(times.size, times[0].startTime, times[0].endTime))

        // A new timetable reads the saved times: 13 grid rows, the first showing 07:30 and 08:15.
        val grid = main().findViewById<RecyclerView>(R.id.class_main_list)
        val row = grid.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(listOf("13", "07:30", "08:15"), listOf(grid.adapter!!.itemCount.toString(),
            row.findViewById<TextView>(R.id.item_start_time).text, row.findViewById<TextView>(R.id.item_end_time).text).map { it.toString() })
    }

    /** Sets the wheels of the latest picker in order and taps "确定". */
    private fun pick(values: List<Int>) {
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        // Wheels are set in view-tree order; zip stops at the shorter list, so wheels beyond the
        // given values keep their current values.
        views(root).filterIsInstance<NumberPicker>().zip(values).forEach { (w, v) -> w.value = v }
        tap(root, "确定")
    }
}
