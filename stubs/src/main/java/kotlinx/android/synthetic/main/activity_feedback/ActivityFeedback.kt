// Stand-in for the view properties that Gradle's kotlin-android-extensions plugin generates for this layout.
@file:JvmName("ActivityFeedbackKt")

package kotlinx.android.synthetic.main.activity_feedback

import android.app.Activity
import android.widget.EditText
import com.jalbedor.module.three.R

/**
 * Uncached: findViewById runs on each access.
 */
val Activity.et_feedback_content: EditText get() = findViewById(R.id.et_feedback_content)
val Activity.et_feedback_contact: EditText get() = findViewById(R.id.et_feedback_contact)
