// Starts the app as Android does, with Robolectric as the host: the Application from the manifest, then the
// launcher activity, then each screen it opens, with their own timing. For each screen it prints the activity's
// name and the texts shown, and saves a picture under target/screens/. Run: see README (it is not a test).
package stubs.host

import android.app.Activity
import android.app.Dialog
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalbedor.smclass.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * NATIVE graphics mode makes View.draw paint real pixels, so the saved pictures show the screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {
    /**
     * Numbers the pictures in the order taken, so the files sort in the order the screens
     * appeared.
     */
    private var shown = 0

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity = open(intent)
        // Counts 100 ms steps in a row with no new screen; 50 of them, about five seconds, ends
        // the run.
        var quiet = 0
        while (quiet < 50) {
            // Real time for background threads, then the same span on the main looper's clock for
            // posted and delayed work.
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val next = shadowOf(app).nextStartedActivity
            // The system's permission dialog: allow, as the person holding the phone would.
            if (next?.action == PackageManager.ACTION_REQUEST_PERMISSIONS) {
                val asked = shadowOf(activity).lastRequestedPermission
                println("-- allow: " + asked.requestedPermissions.joinToString())
                shadowOf(app).grantPermissions(*asked.requestedPermissions)
                // An IntArray of zeros answers every permission as PERMISSION_GRANTED, which is 0.
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
                continue
            }
            if (next != null) {
                intent = next
                activity = open(intent)
                quiet = 0
                continue
            }
            quiet++
            // The first run's start page waits for its button: tap it, as the person holding the phone would.
            val start = activity.findViewById<View>(R.id.start_btn)
            // Only at step 20, about two seconds of quiet, so the tap happens once per screen.
            if (quiet == 20 && start?.visibility == View.VISIBLE) {
                println("-- tap: 开始使用")
                start.performClick()
            }
        }
        // A dialog still showing at the end gets its own picture.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { show("dialog", it.window!!.decorView) }
    }

    private fun open(intent: android.content.Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        show(type.simpleName, activity.window.decorView)
        return activity
    }

    private fun show(name: String, root: View) {
        val texts = mutableListOf<String>()
        fun collect(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) texts.add(v.text.toString().replace("\n", " "))
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(root)
        // createBitmap rejects a zero size, which a view that was never laid out has.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/${++shown}-$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== $name  (picture: $file)")
        println("   " + texts.joinToString(" | "))
    }
}
