package com.jalbedor.smclass.ui.main

import android.os.Bundle
import com.jalbedor.module.base.SMActivity
import com.jalbedor.module.three.dialog.CommonPrivacyPolicyDialog

/**
 * The timetable screen: hosts SmClassFragment and asks for privacy consent until it is given.
 */
class MainActivity : SMActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, SmClassFragment()).commit()
        }
        CommonPrivacyPolicyDialog.show(this)
    }
}
