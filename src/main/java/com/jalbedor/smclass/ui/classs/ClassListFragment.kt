/*
 * Lists the classes of one semester through a TempListFragment. load passes ThreadUtils.backToMain
 * a ClassDB query for the semester's classes and a callback that installs the returned list in the
 * adapter. Each row shows a class's name, room, formatted weeks and node, and its tag. The row's
 * edit button goes through the child-click listener, which opens AddClassActivity with that
 * ClassBean.
 */
package com.jalbedor.smclass.ui.classs

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalbedor.module.base.ui.fragment.TempListFragment
import com.jalbedor.module.base.utils.TagUtils
import com.jalbedor.module.base.utils.ThreadUtils
import com.jalbedor.smclass.R
import com.jalbedor.smclass.data.ClassBean
import com.jalbedor.smclass.data.SemesterBean
import com.jalbedor.smclass.data.db.ClassDB
import com.jalbedor.smclass.ui.add.AddClassActivity
import com.jalbedor.smclass.utils.DataRuleUtils

class ClassListFragment : TempListFragment<ClassBean>() {

    /**
     * This is a getter, so each read of the property builds a new adapter object.
     */
    override val adapter: BaseQuickAdapter<ClassBean, BaseViewHolder> get() {
       return object: BaseQuickAdapter<ClassBean,BaseViewHolder>(R.layout.class_adapter_class_list){
            override fun convert(helper: BaseViewHolder?, item: ClassBean?) {
                helper?.setText(R.id.class_item_name,item?.name)
                helper?.setText(R.id.class_item_room,item?.room)
                // Null weeks become "" and a null node becomes 0 before DataRuleUtils formats
                // them, so the formatters never receive null.
                helper?.setText(R.id.class_item_weeks,DataRuleUtils.weeksShow(item?.weeks?:""))
                helper?.setText(R.id.class_item_node,DataRuleUtils.nodeShow(item?.node?:0))
                helper?.setText(R.id.class_item_teacher,item?.tag)
                // Registering the child view is what routes its taps to the
                // OnItemChildClickListener set in configAdapter.
                helper?.addOnClickListener(R.id.class_item_edit)
            }
        }

    }

    override fun configAdapter(adapter: BaseQuickAdapter<ClassBean, BaseViewHolder>?) {
        super.configAdapter(adapter)
        adapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                // The bean goes under the key "bean", the same extra key ClassListActivity reads
                // for its semester.
                val bean = adapter.getItem(position) as ClassBean
                val intent = Intent(activity, AddClassActivity::class.java)
                intent.putExtra("bean",bean)
                startActivity(intent)
                TagUtils.tryUp("btn_detail_edit:$bean")
            }
        })
    }

    override fun titlebarLeftClick(): View.OnClickListener {
        return View.OnClickListener {
            activity?.onBackPressed()
        }
    }

    fun load(mSemester:SemesterBean?) {
        // A null semester queries with id -1. A null result skips setNewData, so the rows already
        // shown stay in place.
        ThreadUtils.backToMain(
            {ClassDB.db.get().classDao().getFromSemester(mSemester?.id?:-1)},
            {list: List<ClassBean>? -> list?.let {setNewData(it)}})
    }

    override fun titlebarContent(): String {
        return "所有课表"
    }

}
