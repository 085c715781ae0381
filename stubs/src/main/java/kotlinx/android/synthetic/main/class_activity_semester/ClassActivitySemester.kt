// Stand-in for the view properties that Gradle's kotlin-android-extensions plugin generates for this layout.
@file:JvmName("ClassActivitySemesterKt")

package kotlinx.android.synthetic.main.class_activity_semester

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalbedor.smclass.R
import com.xuexiang.xui.widget.actionbar.TitleBar

/**
 * Uncached: findViewById runs on each access.
 */
val Activity.semester_list: RecyclerView get() = findViewById(R.id.semester_list)
val Activity.semester_titlebar: TitleBar get() = findViewById(R.id.semester_titlebar)
val Activity.semester_add_btn: View get() = findViewById(R.id.semester_add_btn)
