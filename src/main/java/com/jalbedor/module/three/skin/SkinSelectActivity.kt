/*
 * Hosts the skin chooser layout and sets the action bar title when an action bar exists.
 */
package com.jalbedor.module.three.skin

import android.os.Bundle
import com.jalbedor.module.base.SMActivity
import com.jalbedor.module.three.R

class SkinSelectActivity : SMActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.three_activity_skin)
        supportActionBar?.setTitle("选择主题")
    }
}
