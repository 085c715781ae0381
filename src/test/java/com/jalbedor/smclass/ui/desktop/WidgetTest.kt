/*
 * Drives the home-screen timetable widget end to end under Robolectric. A widget is created on the
 * shadow AppWidgetManager and configured through its activity. It is then read back three ways: as
 * stored preferences, as the rendered header and as the rows of its list factory. Data is seeded
 * through ClassDB on a worker thread before any screen opens, and freshInstall() starts each test
 * from an empty state. Later checks cover the update and delete broadcasts, the list refresh sent
 * when a class is added or deleted, and where a tap on the widget leads.
 */
package com.jalbedor.smclass.ui.desktop

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetManager.*
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.android.internal.appwidget.IAppWidgetService
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.jalbedor.smclass.R
import com.jalbedor.smclass.data.ClassBean
import com.jalbedor.smclass.data.SemesterBean
import com.jalbedor.smclass.data.db.ClassDB
import com.jalbedor.smclass.freshInstall
import com.jalbedor.smclass.settle
import com.jalbedor.smclass.ui.add.AddClassActivity
import com.jalbedor.smclass.ui.main.MainActivity
import com.jalbedor.smclass.ui.splash.MySplashActivity
import com.jalbedor.smclass.waitFor
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    private val host = AppWidgetManager.getInstance(app)

    /**
     * Runs [work] on a new thread and joins it, so the database calls stay off the test's main
     * thread yet finish before the next statement runs.
     */
    private fun db(work: (ClassDB) -> Unit) = thread { work(ClassDB.db.get()) }.join()
    /**
     * Returns the new row id as an Int, which the tests then store as a widget's semester key.
     */
    private fun semester(db: ClassDB, name: String) = db.semesterDao().insert(SemesterBean(name, 25, 2024)).toInt()
    /**
     * Returns a fresh widget id bound to the ClassWidget provider with the class_widget layout;
     * every call makes a separate widget.
     */
    private fun widget() = shadowOf(host).createWidget(ClassWidget::class.java, R.layout.class_widget)
    /**
     * Flattens a view tree depth first, the root before its children, so callers can search every
     * descendant of a dialog or bar.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: listOf())
    /**
     * Clicks the first TextView whose text equals [text] exactly; first() throws when none
     * matches.
     */
    private fun tap(root: View, text: String) = views(root).first { it is TextView && it.text == text }.performClick()

    /** Picks item [index] in the latest picker and taps "确定". */
    private fun pick(index: Int) = ShadowDialog.getLatestDialog().window!!.decorView.let { root ->
        views(root).filterIsInstance<NumberPicker>().single().value = index
        // single() fails the test if the dialog holds no picker or more than one; the wheel value
        // is set before the confirm tap reads it.
        tap(root, "确定")
    }

    /** Opens the configure screen as the launcher does for widget [id] and taps its button once shown. */
    private fun configure(id: Int) = Robolectric.buildActivity(ClassWidgetConfigureActivity::class.java,
        Intent().putExtra(EXTRA_APPWIDGET_ID, id)).setup().get().also {
        // The button is found once and then polled: it becomes visible only after the activity's
        // startup loading, and waitFor gives it up to 20000 ms.
        val create = it.findViewById<View>(R.id.create_desktop)
        waitFor(20000) { create.visibility == View.VISIBLE }
        create.performClick()
    }

    @Test
    fun configuredWidgetShowsTheChosenWeeksClassesInTheirDays() {
        freshInstall()
        var term = 0
        db {
            val other = semester(it, "2023年秋季学期(上学期)")
            term = semester(it, "2024年秋季学期(上学期)")
            // A class of the other semester, placed in week 3, must not show in the widget of
            // [term].
            it.classDao().insert(ClassBean("物理", "", "", "_3_", 1, other))
            // Node is period index * 10 + weekday. 高数 is period 1 on Monday in weeks 3 and 4, 英语
            // is period 1 on Wednesday in week 4 only, and 体育 is period 2 on Sunday in week 3.
            it.classDao().insert(ClassBean("高数", "", "", "_3_4_", 0, term))
            it.classDao().insert(ClassBean("英语", "", "", "_4_", 2, term))
            it.classDao().insert(ClassBean("体育", "", "", "_3_", 16, term))
        }
        val id = widget()
        // Taken before configuring so the stored creation time can be bounded on both sides.
        val before = System.currentTimeMillis()
        val activity = configure(id)
        // The first picker lists semesters, so index 1 is [term]; the second lists weeks, so index
        // 2 is week 3, as the stored APPWIDGETID_WEEK confirms.
        pick(1)
        pick(2)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(id, shadowOf(activity).resultIntent.getIntExtra(EXTRA_APPWIDGET_ID, -1))
        // The configuration is kept per widget, under keys suffixed with its id: semester, week
        // and creation time.
        assertEquals(term, SPStaticUtils.getInt("APPWIDGETID_SEMESTER:$id"))
        assertEquals(3, SPStaticUtils.getInt("APPWIDGETID_WEEK:$id"))
        assertTrue(SPStaticUtils.getLong("APPWIDGETID_CREATETIME:$id") in before..System.currentTimeMillis())
        assertEquals("第3周", shadowOf(host).getViewFor(id).findViewById<TextView>(R.id.widget_week).text.toString())

        val rows = Robolectric.setupService(ClassWidgetService::class.java)
            .onGetViewFactory(Intent().putExtra(EXTRA_APPWIDGET_ID, id)).apply { onCreate() }
        val cells = listOf(R.id.widget_item_index, R.id.widget_item_start_time, R.id.widget_item_one, R.id.widget_item_two,
            R.id.widget_item_three, R.id.widget_item_four, R.id.widget_item_five, R.id.widget_item_six, R.id.widget_item_seven)
        // Inflates row [i] from its RemoteViews into a throwaway parent and reads nine cells:
        // period number, start time, then Monday to Sunday.
        fun row(i: Int) = rows.getViewAt(i)!!.apply(app, FrameLayout(app)).let { v -> cells.map { v.findViewById<TextView>(it).text.toString() } }
        // Eight rows, one per period, even though only two periods hold classes.
        assertEquals(8, rows.count)
        assertEquals(listOf("1", "08:00", "高数", "", "", "", "", "", ""), row(0))
        // 体育 sits in the last column because node 16 has weekday 6; 物理 is absent because it
        // belongs to the other semester.
        assertEquals(listOf("2", "08:50", "", "", "", "", "", "", "体育"), row(1))

        // a week later the header says 第4周, and the rows follow it
        SPStaticUtils.put("APPWIDGETID_CREATETIME:$id", System.currentTimeMillis() - 7 * 24 * 3600_000L)
        // The factory recomputes the week as the stored week plus the whole weeks elapsed since
        // the creation time: 3 + 1 = 4, so 英语 now fills the Wednesday cell.
        rows.onDataSetChanged()
        assertEquals(listOf("1", "08:00", "高数", "", "英语", "", "", "", ""), row(0))
    }

    @Test
    fun configureClosesWithoutAnIdAndWarnsWithoutASemester() {
        freshInstall()
        // Without EXTRA_APPWIDGET_ID the configure screen finishes at once with RESULT_CANCELED.
        val noId = Robolectric.buildActivity(ClassWidgetConfigureActivity::class.java).setup().get()
        assertTrue(noId.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noId).resultCode)

        // With an id but no semester in the database, the screen stays open and only shows a
        // toast.
        val activity = configure(widget())
        assertEquals("无课表时不能创建桌面", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun widgetFollowsTheWeeksAndTheSemestersEditsUntilRemoved() {
        freshInstall()
        var term = 0
        db { semester(it, "2023年秋季学期(上学期)"); term = semester(it, "2024年秋季学期(上学期)") }
        SPStaticUtils.put("currentSemester", term)
        // [others] stores only a semester key, one that differs from the current semester. It is
        // the control for both the refresh calls and the delete cleanup.
        val (mine, others) = widget() to widget()
        SPStaticUtils.put("APPWIDGETID_SEMESTER:$mine", term)
        SPStaticUtils.put("APPWIDGETID_WEEK:$mine", 3)
        // Eight days back from a stored week 3 counts one whole week, so the header shows 第4周.
        SPStaticUtils.put("APPWIDGETID_CREATETIME:$mine", System.currentTimeMillis() - 8 * 24 * 3600_000L)
        SPStaticUtils.put("APPWIDGETID_SEMESTER:$others", term - 1)
        val provider = shadowOf(host).getAppWidgetProviderFor(mine)
        // The update broadcast names only [mine], so only its views are rebuilt here.
        provider.onReceive(app, Intent(ACTION_APPWIDGET_UPDATE)
            .putExtra(EXTRA_APPWIDGET_IDS, intArrayOf(mine)))
        assertEquals("第4周", shadowOf(host).getViewFor(mine).findViewById<TextView>(R.id.widget_week).text.toString())

        // The widget service behind the host (Robolectric gives none): records each list-data change.
        val notified = CopyOnWriteArrayList<String>()
        // The proxy answers every call with null. For notifyAppWidgetViewDataChanged, argument 1
        // holds the widget ids and argument 2 the list view id, recorded as "id:viewId"; the
        // copy-on-write list can be appended from any calling thread while the test reads it.
        ReflectionHelpers.setField(host, "mService", Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IAppWidgetService::class.java)) { _, m, a ->
            if (m.name == "notifyAppWidgetViewDataChanged") (a[1] as IntArray).forEach { notified += "$it:${a[2]}" }
            null
        })
        val add = Robolectric.buildActivity(AddClassActivity::class.java, Intent().putExtra("node", 0)).setup().get()
        // The add screen loads its semester in the background, so the test waits for mSemesterBean
        // before filling the form.
        waitFor(20000) { add.mSemesterBean != null }
        add.findViewById<EditText>(R.id.add_name_input).setText("高数")
        add.findViewById<View>(R.id.add_sub).performClick()
        waitFor(20000) { ShadowToast.getTextOfLatestToast() == "添加成功" }
        // Only [mine] is notified, because [others] points at a different semester.
        assertEquals(listOf("$mine:${R.id.widget_list}"), notified)

        var saved: ClassBean? = null
        db { saved = it.classDao().getFromSemester(term).single() }
        val edit = Robolectric.buildActivity(AddClassActivity::class.java, Intent().putExtra("bean", saved)).setup().get()
        tap(edit.findViewById(R.id.add_titlebar), "删除")
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        waitFor(20000) { ShadowToast.getTextOfLatestToast() == "删除成功" }
        // Deleting the class sends a second refresh to the same widget and list, and none to
        // [others].
        assertEquals(List(2) { "$mine:${R.id.widget_list}" }, notified)

        provider.onReceive(app, Intent(ACTION_APPWIDGET_DELETED).putExtra(EXTRA_APPWIDGET_ID, mine))
        // ACTION_APPWIDGET_DELETED removes all three keys of [mine] and leaves the other widget's
        // key in place.
        assertEquals(listOf("APPWIDGETID_SEMESTER:$others"), SPStaticUtils.getAll().keys.filter { it.startsWith("APPWIDGETID") })
    }

    @Test
    fun tapOnTheWidgetOpensTheTimetableOrTheSplash() {
        freshInstall()
        // With no activity alive, the broadcast has to start the splash screen.
        ActivityUtils.finishAllActivities()
        val tapped = Intent(ClassWidgetService.ACTION).setPackage(app.packageName)
        app.sendBroadcast(tapped)
        settle(100)
        val splash = shadowOf(app).nextStartedActivity
        assertEquals(MySplashActivity::class.java.name, splash.component?.className)
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-activity
        // context such as a broadcast receiver.
        assertTrue(splash.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        // Drains the activities that MainActivity itself started, so the next read belongs to the
        // second tap.
        while (shadowOf(app).nextStartedActivity != null) continue
        app.sendBroadcast(tapped)
        settle(100)
        // Once the timetable is running, the same broadcast starts MainActivity instead.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
