/*
 * Checks that tapping the sex row on UserActivity sends a click report to the local server, and
 * that the report carries exactly four fields: the click name, device id, app version code and
 * package name.
 */
package com.jalbedor.module.base.utils

import android.view.View
import com.blankj.utilcode.util.AppUtils
import com.jalbedor.smclass.R
import com.jalbedor.smclass.freshInstall
import com.jalbedor.smclass.ui.user.UserActivity
import com.jalbedor.smclass.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.MakerServerStandIn

@RunWith(RobolectricTestRunner::class)
class TagUtilsTest {
    @Test
    fun tapReachesServerAsReport() {
        freshInstall()
        val server = MakerServerStandIn.start()
        // Only reports received after this count are examined, because the server's list can still
        // hold reports from earlier tests.
        val before = server.reports.size
        val activity = Robolectric.buildActivity(UserActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.user_info_sex).performClick()

        // The report arrives asynchronously, so the test waits for one with this click name before
        // reading it.
        waitFor { server.reports.drop(before).any { it["clickName"] == "更改性别" } }
        val report = server.reports.drop(before).first { it["clickName"] == "更改性别" }
        assertEquals(setOf("clickName", "deviceId", "appVersion", "pkgName"), report.keys)
        assertEquals(AppUtils.getAppPackageName(), report["pkgName"])
        assertEquals(AppUtils.getAppVersionCode().toString(), report["appVersion"])
    }
}
