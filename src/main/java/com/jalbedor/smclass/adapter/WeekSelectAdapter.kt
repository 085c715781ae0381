/*
 * Lists weeks 1 to maxWeek (25 by default) and highlights the row equal to nowWeek. nowWeek is
 * stored under "currentSelectWeek" each time it is set, and it starts from that stored value, or 1
 * if none is stored.
 */
package com.jalbedor.smclass.adapter

import com.blankj.utilcode.util.SPStaticUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalbedor.smclass.R

class WeekSelectAdapter(
    private val maxWeek: Int = 25
) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.class_adapter_week_select, (1..maxWeek).toMutableList()) {

    /**
     * A stored week above maxWeek matches no row, so nothing is highlighted.
     */
    var nowWeek: Int? = SPStaticUtils.getInt("currentSelectWeek", 1)
        set(value) {
            // Setting null stores 1 but keeps the field null, so no row is highlighted until the
            // value is read again.
            field = value
            this.notifyDataSetChanged()
            //当前周存储
            SPStaticUtils.put("currentSelectWeek", value ?: 1)
        }

    override fun convert(helper: BaseViewHolder?, item: Int?) {
        helper?.setGone(
            R.id.class_week_select_bg,
            nowWeek == item
        )
        // For item 3 the text is "第3周".
        helper?.setText(R.id.class_week_select_cont, "第" + item + "周")
    }
}
