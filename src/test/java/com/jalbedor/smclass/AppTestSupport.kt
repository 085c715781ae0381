package com.jalbedor.smclass

import android.app.Activity
import android.os.Looper
import android.view.View
import com.blankj.utilcode.util.SPStaticUtils
import com.jalbedor.module.base.optimization.WeakLazy
import com.jalbedor.smclass.data.db.ClassDB
import com.jalbedor.smclass.data.file.SemesterTimeFile
import com.jalbedor.smclass.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.concurrent.thread

/**
 * Lets background work (ThreadUtils runs it on RxJava threads) finish and the main looper deliver its
 * results, until [done] holds; fails after [timeoutMs].
 */
fun waitFor(timeoutMs: Long = 5000, done: () -> Boolean) {
    // The deadline is wall-clock time, because background threads keep running while the main
    // looper is paused.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Idle before checking, so results the background work posted to the main thread are
        // delivered first.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
        // Gives the background threads real time to progress between checks.
        Thread.sleep(20)
    }
}

/** Lets the app run for [ms] of real and main-looper time, as a person waiting would. */
fun settle(ms: Long = 300) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        // idleFor also advances the looper clock, so delayed posts come due as they would for a
        // person waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
    // Runs whatever became due in the last step.
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * A clean install. Robolectric keeps static state (utilcode's preference cache, the WeakLazy singletons)
 * between tests of one run, while each test's app has new folders: empty the preferences, point the
 * database and the period-times file at this test's folders, and empty the tables.
 */
fun freshInstall() {
    SPStaticUtils.clear()
    // Nulling the private cache makes the next get() build the database and file objects anew,
    // against this test's folders.
    val cache = WeakLazy::class.java.getDeclaredField("cache").apply { isAccessible = true }
    listOf(ClassDB.db, SemesterTimeFile.bean).forEach { cache.set(it, null) }
    // Runs off the main thread, where Room refuses clearAllTables, and joins so the tables are
    // empty before the test goes on.
    thread { ClassDB.db.get().clearAllTables() }.join()
}

/** Starts the timetable, opens its menu (the "+" at the title's right), taps [row] and builds the screen it starts. */
inline fun <reified T : Activity> fromMenu(row: Int): T {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    main.findViewById<View>(R.id.class_title_right).performClick()
    shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(row).performClick()
    val started = shadowOf(main).nextStartedActivity
    // Checks the row starts the expected screen before building it.
    assertEquals(T::class.java.name, started.component!!.className)
    // Built from the started intent, so its extras reach the screen.
    return Robolectric.buildActivity(T::class.java, started).setup().get()
}
