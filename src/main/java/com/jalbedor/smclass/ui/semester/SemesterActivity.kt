/*
 * Lists the stored semesters and lets the user add one, delete one or choose the current one. The
 * choice is kept in shared preferences under "currentSemester", where -1 means none. onCreate
 * builds the adapter in initView before loadData fills it, because loadData casts
 * semester_list.adapter. Each database change runs through ThreadUtils, and its result block then
 * updates the adapter. When the current semester changes, mCurrentSemester, the adapter's
 * mSelectId and the preference are set together.
 */
package com.jalbedor.smclass.ui.semester

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPStaticUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jalbedor.module.base.SMActivity
import com.jalbedor.module.base.utils.TagUtils
import com.jalbedor.module.base.utils.ThreadUtils
import com.jalbedor.smclass.R
import com.jalbedor.smclass.adapter.SemesterAdapter
import com.jalbedor.smclass.data.SemesterBean
import com.jalbedor.smclass.data.db.ClassDB
import com.jalbedor.smclass.dialog.SemesterDialog
import com.jalbedor.smclass.ui.add.AddClassActivity
import com.jalbedor.smclass.ui.main.MainActivity
import com.xuexiang.xui.widget.actionbar.TitleBar
import com.xuexiang.xui.widget.toast.XToast
import kotlinx.android.synthetic.main.class_activity_semester.*

class SemesterActivity : SMActivity(), BaseQuickAdapter.OnItemChildClickListener,
    BaseQuickAdapter.OnItemClickListener {

    // Read once when the activity is built; it matches the stored value only because every
    // assignment below also writes the preference.
    var mCurrentSemester = SPStaticUtils.getInt("currentSemester", -1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.class_activity_semester)
        // Order matters: the adapter must exist before loadData casts and fills it.
        initView()
        loadData()
    }

    fun loadData() {
        // The first block reads all semesters and wraps each in SemesterContent; the second block
        // receives that list and replaces the adapter data.
        ThreadUtils.backToMain({
            ClassDB.db.get().semesterDao().select().map {
                SemesterAdapter.SemesterContent(it)
            }
        }) {
            (semester_list.adapter as SemesterAdapter).setNewData(it)
            if ((semester_list.adapter as SemesterAdapter).data.size == 1) {
                // A single semester becomes the current one automatically
                val entity: MultiItemEntity? = it?.firstOrNull()
                // Only an entry of item type 2 is cast to SemesterContent and made current.
                if (entity != null && entity.itemType == 2) {
                    mCurrentSemester = (entity as SemesterAdapter.SemesterContent).bean.id
                    (semester_list.adapter as SemesterAdapter).mSelectId = mCurrentSemester
                    SPStaticUtils.put("currentSemester", mCurrentSemester)
                }
            } else if ((semester_list.adapter as SemesterAdapter).data.isEmpty()) {
                // An empty list opens the add dialog at once, so a fresh install starts by adding
                // a semester.
                addSemester()
            }
        }
    }


    override fun onBackPressed() {
        // Opens MainActivity explicitly rather than returning to the previous screen, then
        // finishes; the title bar's left button takes this path too.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun initView() {
        semester_titlebar.setLeftClickListener {
            onBackPressed()
        }
        semester_titlebar.addAction(object : TitleBar.TextAction("编辑") {
            override fun performAction(view: View?) {
                val adapter = semester_list.adapter as SemesterAdapter
                // Flips edit mode first, so the logged tag and the button label both reflect the
                // new state.
                adapter.setEdit(!adapter.isEdit())
                TagUtils.tryUp("btn_term_edit:${if (adapter.isEdit()) "取消" else "编辑"}")
                (view as TextView).text = if (adapter.isEdit()) "取消" else "编辑"
            }
        })
        semester_add_btn.setOnClickListener {
            addSemester()
        }
        semester_list.adapter = SemesterAdapter().apply {
            setOnItemChildClickListener(this@SemesterActivity)
            setOnItemClickListener(this@SemesterActivity)
            // Highlights the stored current semester before any rows arrive.
            mSelectId = mCurrentSemester
        }
    }

    private fun addSemester() {
        TagUtils.tryUp("btn_term_addterm")
        SemesterDialog(object : SemesterDialog.SemesterListener {
            override fun select(bean: SemesterDialog.OptaionBean) {
                ThreadUtils.backToMainLoading("添加中...", {
                    ClassDB.db.get().semesterDao()
                        .insert(SemesterBean(bean.show, 25, bean.size))
                }) {
                    // Reloading lets the single-semester rule in loadData pick the first semester
                    // automatically.
                    loadData()
                    XToast.success(this@SemesterActivity, "添加完学期,去主页添加课表吧").show()
                    // "isFirst" defaults to true, so only the first successful add jumps to
                    // AddClassActivity and closes this screen; later adds stay here.
                    if (SPStaticUtils.getBoolean("isFirst", true)) {
                        SPStaticUtils.put("isFirst", false)
                        startActivity(Intent(this@SemesterActivity, AddClassActivity::class.java))
                        finish()
                    }
                }
            }
        })
            .show()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val adapter = (adapter as SemesterAdapter)
        val item = adapter.getItem(position) as SemesterAdapter.SemesterContent
        when (view?.id) {
            R.id.semester_content_del -> {
                ThreadUtils.backToMainLoading("删除中...", {
                    TagUtils.tryUp("btn_term_edit_deleteterm:${item.bean}")
                    // Runs in the background block: deletes the semester, then every class that
                    // getFromSemester returns for its id.
                    ClassDB.db.get().semesterDao().delete(item.bean)
                    ClassDB.db.get().classDao().getFromSemester(item.bean.id)
                        .forEach { classBean ->
                            ClassDB.db.get().classDao().delete(classBean)
                        }
                }) {
                    // Removes by the position captured at click time, so the list must not change
                    // while the delete runs. A deleted current semester leaves none chosen.
                    adapter.remove(position)
                    if (item.bean.id == mCurrentSemester) {
                        mCurrentSemester = -1
                        adapter.mSelectId = mCurrentSemester
                        SPStaticUtils.put("currentSemester", mCurrentSemester)
                    }
                }
            }
            // Choosing a semester updates the field, the adapter highlight and the preference in
            // one step.
            R.id.semester_content_unselect -> {
                mCurrentSemester = item.bean.id
                adapter.mSelectId = mCurrentSemester
                SPStaticUtils.put("currentSemester", mCurrentSemester)
                TagUtils.tryUp("btn_term_setcurrent:${item.bean}")
            }
        }
    }

    // Tapping a row does nothing; only its child views react.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }
}
