/*
 * Shows a single-column picker of school terms from seven years before to seven years after the
 * current year, two entries per year. It reports the chosen entry to the listener passed to the
 * constructor. Each entry's size field holds its starting year, which both terms of that year
 * share. A confirmed pick also passes a tag to TagUtils.tryUp.
 */
package com.jalbedor.smclass.dialog

import android.view.View
import com.afollestad.date.month
import com.afollestad.date.year
import com.blankj.utilcode.util.ActivityUtils
import com.jalbedor.module.base.utils.TagUtils
import com.xuexiang.xui.widget.picker.widget.OptionsPickerView
import com.xuexiang.xui.widget.picker.widget.configure.PickerOptions
import com.xuexiang.xui.widget.picker.widget.listener.OnOptionsSelectListener
import java.util.Calendar

class SemesterDialog(listener: SemesterListener) : OnOptionsSelectListener {

    private val mBeans = mutableListOf<OptaionBean>()
    private var option: OptionsPickerView<OptaionBean>? = null
    private var mListener: SemesterListener? = null

    init {
        val instance = Calendar.getInstance()
        var now = instance.year - 7
        var select: Int? = null
        // Fifteen years, from now minus 7 to now plus 7, give 30 entries at indices 0 to 29.
        while (now <= instance.year + 7) {
            if (instance.year == now) {
                // Preselects this year's first term from September on (month 8, counted from 0),
                // otherwise the previous year's second term, which comes just before it in the list.
                select = if (instance.month < 8) {
                    // In March (month 2), 14 entries are already in the list, so select is 13: the
                    // year before's second term.
                    mBeans.size - 1
                } else {
                    mBeans.size
                }
            }
            mBeans.add(OptaionBean("${now}\u5e74\u79cb\u5b63\u5b66\u671f(\u4e0a\u5b66\u671f)", now))
            // This entry stores now even though its label uses now + 1, so both terms map to the
            // same starting year.
            mBeans.add(OptaionBean("${now + 1}\u5e74\u6625\u5b63\u5b66\u671f(\u4e0b\u5b66\u671f)", now))
            now++
        }


        val pickerOptions = PickerOptions(PickerOptions.TYPE_PICKER_OPTIONS)
        pickerOptions.context = ActivityUtils.getTopActivity()
        pickerOptions.optionsSelectListener = this
        pickerOptions.textSizeTitle = 23
        pickerOptions.textSizeSubmitCancel = 23
        pickerOptions.textSizeContent = 23
        option = OptionsPickerView(pickerOptions)
        option?.setTitleText("\u9009\u62e9\u5b66\u5e74\u5b66\u671f")
        option?.setPicker(mBeans)
        // The fallback 14 is the first term of the current year.
        option?.setSelectOptions(select?:14)
        mListener = listener
    }


    fun show() {
        option?.show()
    }


    override fun onOptionsSelect(view: View?, options1: Int, options2: Int, options3: Int): Boolean {
        // options1 indexes mBeans directly because setPicker was given only one column.
        mListener?.select(mBeans[options1])
        TagUtils.tryUp("btn_term_addterm_success")
        return false
    }

    interface SemesterListener {
        fun select(bean: OptaionBean)
    }

    data class OptaionBean(val show: String, val size: Int) {
        override fun toString(): String {
            return show
        }
    }


}
