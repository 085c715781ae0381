/*
 * Exercises the user profile screen, opened from the main menu through fromMenu. It covers the
 * default values, editing the nickname, the sex and birthday pickers, and choosing an avatar
 * image. Each change is checked both in the SPStaticUtils key it writes and in the row or icon the
 * screen shows. Sex and birthday are checked again on a second screen to show that the values are
 * read back from storage. settle() runs after taps so that queued work completes before
 * assertions.
 */
package com.jalbedor.smclass.ui.user

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import com.blankj.utilcode.util.SPStaticUtils
import com.jalbedor.smclass.R
import com.jalbedor.smclass.freshInstall
import com.jalbedor.smclass.fromMenu
import com.jalbedor.smclass.settle
import com.jalbedor.smclass.waitFor
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UserPageTest {
    /**
     * settle() after opening lets the rows fill before the test reads them.
     */
    private fun open() = fromMenu<UserActivity>(R.id.main_add_user).also { settle() }

    /**
     * Reads the right-hand value text of a SuperTextView row.
     */
    private fun Activity.row(id: Int) = findViewById<SuperTextView>(id).rightTextView.text.toString()

    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    private fun tapText(root: View, text: String) {
        views(root).first { it is TextView && it.text.toString() == text }.performClick()
        settle()
    }

    /** Sets the open picker's wheels to [values] in order and taps "确定". */
    private fun pick(vararg values: Int) {
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        // zip pairs wheels with values in view order and stops at the shorter list, so extra
        // wheels keep their current value.
        views(root).filterIsInstance<NumberPicker>().zip(values.toList()).forEach { (w, v) -> w.value = v }
        tapText(root, "确定")
    }

    @Test
    fun showsDefaultsChangesNickAndLeaves() {
        freshInstall()
        val activity = open()
        // A fresh install shows the nickname 米同学, sex 男, and 未选择 for the birthday until one is
        // picked.
        assertEquals("米同学", activity.row(R.id.user_info_nick))
        assertEquals("男", activity.row(R.id.user_info_sex))
        assertEquals("未选择", activity.row(R.id.user_info_birthday))
        assertTrue(activity.findViewById<ImageView>(R.id.user_info_icon).drawable != null)

        activity.findViewById<View>(R.id.user_info_nick).performClick()
        settle()
        activity.findViewById<EditText>(R.id.change_nick).setText("小米")
        tapText(activity.findViewById(R.id.nick_titlebar), "保存")
        assertEquals("小米", SPStaticUtils.getString("user_nick"))
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast())
        assertEquals("小米", activity.row(R.id.user_info_nick))

        tapText(activity.findViewById(R.id.user_titlebar), "返回")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun sexAndBirthdayPickersStoreAndShow() {
        freshInstall()
        var activity = open()
        activity.findViewById<View>(R.id.user_info_sex).performClick()
        // Sex index 0 is stored as false under user_sex and shown as 女.
        pick(0)
        activity.findViewById<View>(R.id.user_info_birthday).performClick()
        // Month and day wheels at 3 and 7 are stored as the zero-padded text 03月07日.
        pick(3, 7)
        assertEquals(false, SPStaticUtils.getBoolean("user_sex", true))
        assertEquals("03月07日", SPStaticUtils.getString("user_birthday"))
        assertEquals("女", activity.row(R.id.user_info_sex))
        assertEquals("03月07日", activity.row(R.id.user_info_birthday))

        // A second screen shows the same values, so they come from the preferences rather than
        // from the first activity's state.
        activity = open()
        assertEquals("女", activity.row(R.id.user_info_sex))
        assertEquals("03月07日", activity.row(R.id.user_info_birthday))
    }

    @Test
    fun pickedAvatarIsCopiedAndShown() {
        freshInstall()
        val activity = open()
        // The stored copy is deleted first, so the byte comparison passes only if the pick writes
        // it again.
        val stored = File(activity.filesDir, "user_icon.png").apply { delete() }
        val picked = File(activity.cacheDir, "picked.png")
        picked.outputStream().use {
            // An 8 x 8 solid red PNG gives the shown bitmap a pixel colour that can be checked.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }

        activity.findViewById<View>(R.id.user_info_icon_space).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, request.action)
        // receiveResult delivers the picked file's Uri as if the chooser had returned it.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        assertTrue(picked.readBytes().contentEquals(stored.readBytes()))
        val icon = activity.findViewById<ImageView>(R.id.user_info_icon)
        // The icon may update after the copy, so the test polls until its bitmap's first pixel is
        // red.
        waitFor { (icon.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == Color.RED }
    }
}
