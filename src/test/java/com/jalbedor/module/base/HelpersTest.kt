/*
 * Robolectric tests for two base-module helpers, each run after freshInstall() with a new
 * ThreeActivity as host. The first shows MaterialDialogs built with the button and progress
 * extensions and checks their views and callbacks. The second adds a TempList2Fragment subclass
 * whose adapter getter makes a new adapter on every read, then checks the rows, their side-by-side
 * layout and the title.
 */
package com.jalbedor.module.base

import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jalbedor.module.base.material.progress
import com.jalbedor.module.base.ui.fragment.TempList2Fragment
import com.jalbedor.module.three.ThreeActivity
import com.jalbedor.module.three.md.button
import com.jalbedor.smclass.freshInstall
import com.jalbedor.smclass.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    /**
     * Each call builds and resumes a new ThreeActivity, used here only as the dialogs' context and
     * the fragment's host.
     */
    private fun screen() = Robolectric.buildActivity(ThreeActivity::class.java).setup().get()

    @Test
    fun materialDialogButtonAndProgressShowTheirLayouts() {
        freshInstall()
        var clicked = false
        val dialog = MaterialDialog(screen()).button { clicked = true }.apply { show() }
        val button = dialog.findViewById<Button>(R.id.md_button)
        // The button shows its default label, and the click proves that the lambda passed to
        // button is wired to it.
        assertEquals("--------", button.text.toString())
        button.performClick()
        assertTrue(clicked)

        // progress(200) sets the bar's maximum; the lambda receives the bar and sets it to 50,
        // which is checked as the pair (200, 50).
        val progress = MaterialDialog(screen()).progress(200) { it.progress = 50 }.apply { show() }
        val bar = progress.findViewById<ProgressBar>(R.id.base_md_dpro)
        assertTrue(progress.isShowing && bar.isShown)
        assertEquals(200 to 50, bar.max to bar.progress)
    }

    /**
     * Every Row reports item type 0, which matches the one layout registered with addItemType.
     */
    class Row(val label: String) : MultiItemEntity {
        override fun getItemType() = 0
    }

    /** Subclassed the way SkinFragment subclasses TempListFragment: a new adapter per read of [adapter]. */
    class RowsFragment : TempList2Fragment<Row>() {
        /**
         * Because each read makes a fresh adapter, the list shows its two rows only when
         * TempList2Fragment fills the same adapter instance it attached.
         */
        override val adapter: BaseMultiItemQuickAdapter<Row, BaseViewHolder>
            get() = object : BaseMultiItemQuickAdapter<Row, BaseViewHolder>(ArrayList()) {
                init { addItemType(0, R.layout.three_item_file) }
                override fun convert(helper: BaseViewHolder, item: Row) { helper.setText(R.id.three_item_name, item.label) }
            }
        override fun titlebarContent() = "课程"
        /**
         * Ignores page and sets both rows at once.
         */
        override fun loadData(page: Int) = setNewData(listOf(Row("语文"), Row("数学")))
    }

    @Test
    fun tempList2FragmentShowsItsList() {
        freshInstall()
        val fragment = RowsFragment()
        // commitNow attaches the fragment synchronously, so requireView works on the next line.
        screen().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.base_recycler)
        // Rows are laid out after this call returns; the test waits until both children exist.
        waitFor { list.childCount == 2 }
        assertEquals(listOf("语文", "数学"), (0..1).map { list.getChildAt(it).findViewById<TextView>(R.id.three_item_name).text.toString() })
        // the default two columns: both rows side by side
        assertEquals(list.getChildAt(0).top, list.getChildAt(1).top)
        // The title is the text from titlebarContent(), shown as the TitleBar's centre text.
        assertEquals("课程", fragment.requireView().findViewById<com.xuexiang.xui.widget.actionbar.TitleBar>(R.id.temp_titlebar).centerText.text.toString())
    }
}
