/*
 * Opens a bottom sheet as soon as it is built, listing week tags 1 to maxWeek with all of them
 * selected. The radio buttons replace the selection with even-indexed, odd-indexed, all, or
 * inverted positions. Tapping a tag clears the radio check without re-running a preset. The
 * confirm button sends the selected weeks to the listener as a 1-based, underscore-delimited
 * string. Both buttons then dismiss the sheet. The listener must be set before confirming, or the
 * result is dropped.
 */
package com.jalbedor.smclass.dialog

import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jalbedor.smclass.R
import com.xuexiang.xui.widget.flowlayout.DefaultFlowTagAdapter
import com.xuexiang.xui.widget.flowlayout.FlowTagLayout
import com.xuexiang.xui.widget.flowlayout.FlowTagLayout.OnTagSelectListener

class WeeksSelectDialog(val maxWeek:Int = 25) : RadioGroup.OnCheckedChangeListener,
    OnTagSelectListener, View.OnClickListener {

    var mListener: OnWeeksSelectListener? = null
    var flowView: FlowTagLayout? = null
    var radioGroup: RadioGroup? = null
    var mAdapter: DefaultFlowTagAdapter? = null
    var mDialog: BottomSheetDialog? = null

    init {
        // Needs a top activity to exist, since the sheet uses it as its context.
        mDialog = BottomSheetDialog(ActivityUtils.getTopActivity())
        mDialog?.setContentView(R.layout.class_dialog_weeks_select)
        flowView = mDialog?.findViewById(R.id.weeks_flow_space)
        radioGroup = mDialog?.findViewById(R.id.weeks_select)
        mAdapter = DefaultFlowTagAdapter(mDialog?.context)
        // Tag position i - 1 stands for week i; onClick undoes this offset by adding 1.
        for (i in 1..maxWeek) {
            mAdapter?.addData("\u7b2c${i}\u5468")
        }
        flowView?.setAdapter(mAdapter)
        mAdapter?.notifyDataSetChanged()
        mDialog?.findViewById<FlowTagLayout>(R.id.weeks_flow_space)
            ?.setOnTagSelectListener(this)
        mDialog?.findViewById<RadioGroup>(R.id.weeks_select)
            ?.setOnCheckedChangeListener(this)
        mDialog?.findViewById<TextView>(R.id.weeks_clean)
            ?.setOnClickListener(this)
        mDialog?.findViewById<TextView>(R.id.weeks_ok)
            ?.setOnClickListener(this)
        val list = mutableListOf<Int>()
        for (i in 0 until  maxWeek) {
            list.add(i)
        }
        mAdapter?.setSelectedPositions(list)
        mDialog?.show()
    }


    fun setWeeksSelectListener(listener: OnWeeksSelectListener) {
        this.mListener = listener
    }


    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        val positions = mutableListOf<Int>()
        if (checkedId == R.id.weeks_select_d) {
            // With maxWeek 25 this selects positions 0, 2, ..., 24, which are weeks 1, 3, ..., 25:
            // 13 tags.
            for (i in 0 until  maxWeek step 2) {
                positions.add(i)
            }
        } else if (checkedId == R.id.weeks_select_s) {
            for (i in 1 until  maxWeek step 2) {
                positions.add(i)
            }
        } else if (checkedId == R.id.weeks_select_q) {
            for (i in 0 until  maxWeek) {
                positions.add(i)
            }
        } else if (checkedId == R.id.weeks_select_f) {
            // Inverts the current selection: with positions 0 and 1 selected out of 25, positions
            // 2 to 24 become selected.
            val selectedIndexs = mAdapter?.selectedIndexs
            for (i in 0 until  maxWeek) {
                if (selectedIndexs != null && !selectedIndexs.contains(i))
                    positions.add(i)
            }

        }
        // An empty result still clears every tag, through an empty IntArray.
        if (positions.isEmpty()) {
            mAdapter?.setSelectedPositions(IntArray(0))
        } else {
            mAdapter?.setSelectedPositions(positions)
        }


    }

    override fun onItemSelect(parent: FlowTagLayout?, position: Int, selectedList: MutableList<Int>?) {
        // Detaching the listener keeps clearCheck from firing onCheckedChanged, whose empty result
        // would wipe the tag just tapped.
        radioGroup?.setOnCheckedChangeListener(null)
        radioGroup?.clearCheck()
        radioGroup?.setOnCheckedChangeListener(this)
    }



    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.weeks_clean -> {
                // only closes the dialog
            }
            R.id.weeks_ok -> {
                val pos = mAdapter?.getSelectedIndexs()
                // Weeks 1, 3 and 4 give "_1_3_4_", and no selection gives "_".
                val buffer = StringBuffer("_")
                pos?.forEach {
                    buffer.append(it + 1).append("_")
                }
                mListener?.select(buffer.toString())
            }
        }
        mDialog?.dismiss()
    }

    interface OnWeeksSelectListener {
        fun select(weeks: String)
    }


}
