/*
 * Lists the skin files in the app's private skin directory and applies the one the user taps.
 * loadData copies the bundled skin assets there when any of them is missing, then fills the list.
 * A tap loads that skin, saves its path under the "skin" key and closes the host activity.
 */
package com.jalbedor.module.three.skin

import android.view.View
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalbedor.module.base.ui.fragment.TempListFragment
import com.jalbedor.module.base.utils.SMPathUtils
import com.jalbedor.module.three.R
import com.wind.me.xskinloader.SkinManager
import java.io.File

class SkinFragment : TempListFragment<File>() {
    /**
     * The getter builds a new empty adapter each time it is read.
     */
    override val adapter: BaseQuickAdapter<File, BaseViewHolder> get() {
        return object : BaseQuickAdapter<File, BaseViewHolder>(R.layout.three_item_file, ArrayList()) {
            override fun convert(helper: BaseViewHolder?, item: File?) {
                // The label is the text before the first dot, so "night.skin" shows "night"; a
                // null item shows an empty label.
                val split = item?.name?.split(".")
                val name = split?.getOrNull(0)?:""
                helper?.setText(R.id.three_item_name,name)
            }
        }
    }

    override fun configAdapter(adapter: BaseQuickAdapter<File, BaseViewHolder>?) {
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val file = adapter.getItem(position) as File
                SkinManager.get().loadSkin(file.absolutePath)
                SPStaticUtils.put("skin",file.absolutePath)
                activity?.finish()
            }
        })
    }

    override fun loadData(page: Int) {
        val list = Utils.getApp().resources.assets.list("skin")
        // Copy the whole bundled skin folder once as soon as any skin is missing
        if (list != null) {
            for (asset in list) {
                val target = File(SMPathUtils.private, "skin/$asset")
                if (!target.exists()) {
                    // target.parent is the private skin directory, so the whole folder is copied;
                    // break stops after one copy.
                    ResourceUtils.copyFileFromAssets("skin",target.parent)
                    break
                }
            }
        }
        setNewData(FileUtils.listFilesInDir(File(SMPathUtils.private,"skin")))
    }
}
