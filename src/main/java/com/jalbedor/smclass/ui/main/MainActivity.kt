package com.jalbedor.smclass.ui.main

import android.Manifest
import android.os.Bundle
import com.jalbedor.module.base.SMActivity
import com.jalbedor.module.base.expand.premission
import com.jalbedor.module.three.dialog.CommonPrivacyPolicyDialog

/**
 * The timetable screen: hosts SmClassFragment, asks for privacy consent until it is given and for the
 * calendar permissions that class reminders need.
 */
class MainActivity : SMActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation; after recreation the restored fragment would otherwise be
        // replaced by a new one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, SmClassFragment()).commit()
        }
        CommonPrivacyPolicyDialog.show(this)
        // 101 comes back as the request code in onRequestPermissionsResult.
        premission(listOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR), "课程提醒需要日历权限", 101) {}
    }
}
