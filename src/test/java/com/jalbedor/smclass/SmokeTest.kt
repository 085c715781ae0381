package com.jalbedor.smclass

import android.os.Looper
import android.widget.TextView
import com.jalbedor.smclass.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun opens() {
        freshInstall()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle(1000)
        assertEquals("未创建学期", activity.findViewById<TextView>(R.id.class_title_context).text.toString())
    }
}
