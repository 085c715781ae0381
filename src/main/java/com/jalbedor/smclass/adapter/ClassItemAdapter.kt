/*
 * Binds one timetable row per class period: its 1-based index, start and end time, and seven class
 * cells filled from a map keyed 0 to 6. Each row holds a horizontal scroll view that is linked to
 * a shared header scroll view, so the rows scroll sideways with it. scrollAuto must be called
 * before any view holder is created, because onCreateDefViewHolder links a row only when the
 * header is already set. After that, every vertical scroll of the list and every bind calls
 * upScroll on the header. Clicks and long clicks on the seven cards reach the adapter's child
 * listeners, which tell the cards apart by view id.
 */
package com.jalbedor.smclass.adapter

import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalbedor.module.base.view.LinkageHorizontalScrollView
import com.jalbedor.smclass.R
import com.jalbedor.smclass.data.ClassBean
import com.jalbedor.smclass.data.SemesterTimeBean

class ClassItemAdapter : BaseQuickAdapter<ClassItemAdapter.ClassItemData, BaseViewHolder>(R.layout.class_adapter_item_time) {

    /**
     * Header scroll view shared by all rows; stays null until scrollAuto, and until then no
     * linking or upScroll happens.
     */
    private var scrollView: LinkageHorizontalScrollView? = null

    fun scrollAuto(classTitleScroll: LinkageHorizontalScrollView?, classMainList: RecyclerView?) {
        scrollView = classTitleScroll
        // API 23 and up uses the View scroll-change listener; older versions fall back to
        // RecyclerView's scroll listener, and both paths call the same upScroll.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            classMainList?.setOnScrollChangeListener(object : View.OnScrollChangeListener {
                override fun onScrollChange(
                    view: View?,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    scrollView?.upScroll()
                }
            })
        } else {
            classMainList?.setOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    scrollView?.upScroll()
                }
            })
        }
    }

    override fun convert(helper: BaseViewHolder?, item: ClassItemData?) {
        // ind is zero-based, so ind 0 shows "1"; a missing ind also shows "1".
        helper?.setText(R.id.item_index, ((item?.semesterTimeBean?.ind ?: 0) + 1).toString())
        // Kotlin's toString on a null value gives the text "null", so a missing time shows as
        // "null".
        helper?.setText(R.id.item_start_time, item?.semesterTimeBean?.startTime.toString())
        helper?.setText(R.id.item_end_time, item?.semesterTimeBean?.endTime.toString())

        // The TextView must be the second child of each card, or the cast fails; cards one to
        // seven map to map keys 0 to 6.
        helper?.getView<CardView>(R.id.class_item_one)?.getChildAt(1)
            ?.also { setClassItem(item, it as TextView, 0) }
        helper?.getView<CardView>(R.id.class_item_two)?.getChildAt(1)
            ?.also { setClassItem(item, it as TextView, 1) }
        helper?.getView<CardView>(R.id.class_item_three)?.getChildAt(1)
            ?.also { setClassItem(item, it as TextView, 2) }
        helper?.getView<CardView>(R.id.class_item_four)?.getChildAt(1)
            ?.also { setClassItem(item, it as TextView, 3) }
        helper?.getView<CardView>(R.id.class_item_five)?.getChildAt(1)
            ?.also { setClassItem(item, it as TextView, 4) }
        helper?.getView<CardView>(R.id.class_item_six)?.getChildAt(1)
            ?.also { setClassItem(item, it as TextView, 5) }
        helper?.getView<CardView>(R.id.class_item_seven)?.getChildAt(1)
            ?.also { setClassItem(item, it as TextView, 6) }
        helper?.addOnClickListener(R.id.class_item_one)
        helper?.addOnClickListener(R.id.class_item_two)
        helper?.addOnClickListener(R.id.class_item_three)
        helper?.addOnClickListener(R.id.class_item_four)
        helper?.addOnClickListener(R.id.class_item_five)
        helper?.addOnClickListener(R.id.class_item_six)
        helper?.addOnClickListener(R.id.class_item_seven)
        helper?.addOnLongClickListener(R.id.class_item_one)
        helper?.addOnLongClickListener(R.id.class_item_two)
        helper?.addOnLongClickListener(R.id.class_item_three)
        helper?.addOnLongClickListener(R.id.class_item_four)
        helper?.addOnLongClickListener(R.id.class_item_five)
        helper?.addOnLongClickListener(R.id.class_item_six)
        helper?.addOnLongClickListener(R.id.class_item_seven)
        // upScroll also runs after each bind, not only on scroll.
        scrollView?.upScroll()
    }

    /**
     * Linking happens once, when the holder is created; recycled holders keep their link and are
     * not linked again.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val viewHolder = super.onCreateDefViewHolder(parent, viewType)
        val view = viewHolder.getView<LinkageHorizontalScrollView>(R.id.class_item_scroll)
        if (view != null) {
            scrollView?.linkScrollView(view)
        }
        return viewHolder
    }

    /**
     * Text is the name, then the room and the tag, each on its own line only when not empty; for
     * example, name "Math", room "A101" and an empty tag give "Math\nA101". A missing or null map
     * entry hides the cell with GONE. bgColor must not be null, or the !! throws.
     */
    private fun setClassItem(item: ClassItemData?, textV: TextView, index: Int) {
        if (item?.classBean?.get(index) != null) {
            StringBuffer(item.classBean?.get(index)?.name).also {
                if (!TextUtils.isEmpty(item.classBean?.get(index)?.room)) {
                    it.append("\n" + item.classBean?.get(index)?.room)
                }
                if (!TextUtils.isEmpty(item.classBean?.get(index)?.tag)) {
                    it.append("\n" + item.classBean?.get(index)?.tag)
                }
                textV.text = it.toString()
            }
            textV.setBackgroundColor(item.classBean?.get(index)?.bgColor!!)
            textV.visibility = View.VISIBLE
        } else {
            textV.visibility = View.GONE
        }
    }

    /**
     * classBean holds up to seven entries keyed 0 to 6; absent keys and null values both hide that
     * column's cell.
     */
    data class ClassItemData(
        val classBean: Map<Int, ClassBean?>,
        val semesterTimeBean: SemesterTimeBean
    )
}
