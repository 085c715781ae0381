/*
 * Activity that inflates the user layout and hands the toolbar Up action to the navigation
 * controller of its user_nav host.
 */
package com.jalbedor.smclass.ui.user

import android.os.Bundle

import androidx.navigation.findNavController

import com.jalbedor.module.base.SMActivity
import com.jalbedor.smclass.R

class UserActivity : SMActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.class_activity_user)
    }
    //向上导航交给导航控制器
    override fun onSupportNavigateUp(): Boolean {
        // navigateUp returns false when the graph has no destination to go up to, so the Up press
        // is left unhandled.
        return findNavController(R.id.user_nav).navigateUp()
    }
}
