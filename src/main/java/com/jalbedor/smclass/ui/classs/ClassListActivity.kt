/*
 * Shows the class list screen by inflating a layout that holds a ClassListFragment, and hands that
 * fragment the semester passed in the "bean" extra.
 */
package com.jalbedor.smclass.ui.classs

import android.os.Bundle
import com.jalbedor.module.base.SMActivity
import com.jalbedor.smclass.R
import com.jalbedor.smclass.data.SemesterBean

class ClassListActivity : SMActivity() {


    var mSemester:SemesterBean?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)



        setContentView(R.layout.class_activity_list)

    }

    /**
     * Loading here rather than in onCreate reloads the list every time the screen resumes,
     * including on return from the edit screen the fragment opens.
     */
    override fun onResume() {
        super.onResume()
        (supportFragmentManager.findFragmentById(R.id.list_fragment) as ClassListFragment)
            .load(intent.getParcelableExtra("bean"))
    }
}
