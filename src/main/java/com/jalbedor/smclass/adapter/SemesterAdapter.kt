/*
 * Lists semesters as title rows (type 1) and selectable content rows (type 2) in one list.
 * mSelectId decides which content row shows the selected mark, and isEdit shows or hides the
 * delete buttons. Both setters rebind every row through notifyDataSetChanged. Taps on a row's
 * delete and unselect views go to the adapter's child click listener.
 */
package com.jalbedor.smclass.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jalbedor.smclass.R
import com.jalbedor.smclass.data.SemesterBean

class SemesterAdapter :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(mutableListOf()) {

    private var isEdit = false

    /**
     * Holds the id of the selected semester; null means none is selected, so every row shows its
     * unselect view.
     */
    var mSelectId: Int? = null
        set(value) {
            field = value
            this.notifyDataSetChanged()
        }

    init {
        // These type numbers must match the getItemType values of SemesterTitle and
        // SemesterContent, or the casts in convert fail.
        addItemType(1, R.layout.class_adapter_semester_title)
        addItemType(2, R.layout.class_adapter_semester_content)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        when (item?.itemType) {
            1 -> {
                val bean = item as SemesterTitle
                helper?.setText(R.id.semester_item_title, bean.title)
            }
            2 -> {
                val bean = item as SemesterContent
                helper?.setText(R.id.semester_content_name, bean.bean.name)
                // setGone shows the view when the flag is true, so exactly one of select and
                // unselect is visible in each row. With mSelectId 3, only the row whose bean id is
                // 3 shows select.
                helper?.setGone(
                    R.id.semester_content_select,
                    mSelectId != null && mSelectId == bean.bean.id
                )
                helper?.setGone(
                    R.id.semester_content_unselect,
                    mSelectId == null || mSelectId != bean.bean.id
                )
                // The delete button is visible only in edit mode.
                helper?.setGone(R.id.semester_content_del, isEdit)
                helper?.addOnClickListener(R.id.semester_content_del)
                helper?.addOnClickListener(R.id.semester_content_unselect)
            }
        }
    }

    fun isEdit(): Boolean {
        return isEdit
    }

    fun setEdit(it: Boolean) {
        isEdit = it
        this.notifyDataSetChanged()
    }

    data class SemesterTitle(
        val title: String
    ) : MultiItemEntity {
        override fun getItemType(): Int {
            return 1
        }
    }

    data class SemesterContent(
        val bean: SemesterBean
    ) : MultiItemEntity {
        override fun getItemType(): Int {
            return 2
        }
    }
}
