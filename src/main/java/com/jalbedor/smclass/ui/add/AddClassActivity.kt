/*
 * Runs the screen that creates or edits one class entry. A ClassBean passed in the intent puts it
 * in edit mode; otherwise default weeks and a default color are filled in. The week, node and
 * color pickers keep their chosen values as strings in the tags of their views, and saveData reads
 * those tags back along with the trimmed text fields, checks them, then inserts or updates the row
 * through ClassDB and calls updataAppData. Database work goes through ThreadUtils.backToMain,
 * whose second block receives the result of the first. The title bar's back button and the system
 * back press both go through onBackPressed, which decides whether to save, discard or ask.
 */
package com.jalbedor.smclass.ui.add

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.color.ColorPalette
import com.afollestad.materialdialogs.color.colorChooser
import com.blankj.utilcode.util.SPStaticUtils
import com.jalbedor.module.base.SMActivity
import com.jalbedor.module.base.utils.TagUtils
import com.jalbedor.module.base.utils.ThreadUtils
import com.jalbedor.smclass.R
import com.jalbedor.smclass.data.ClassBean
import com.jalbedor.smclass.data.SemesterBean
import com.jalbedor.smclass.data.db.ClassDB
import com.jalbedor.smclass.dialog.WeeksSelectDialog
import com.jalbedor.smclass.ui.desktop.updataAppData
import com.jalbedor.smclass.ui.main.MainActivity
import com.jalbedor.smclass.utils.DataRuleUtils
import com.xuexiang.xui.widget.actionbar.TitleBar
import com.xuexiang.xui.widget.toast.XToast

import kotlin.random.Random

class AddClassActivity : SMActivity() {

    /**
     * Node index from the intent extra, 1 by default, replaced by the bean's node when editing; it
     * is shown through DataRuleUtils.nodeShow and saved from the add_node tag.
     */
    var mNode: Int? = null
    /**
     * Non-null means the screen edits an existing class, which turns on the delete action and the
     * update path in saveData.
     */
    var mBean: ClassBean? = null
    /**
     * Set by loadData; its maxWeek bounds the week choices (25 when null) and its id goes into
     * saved beans (0 when null).
     */
    var mSemesterBean: SemesterBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.class_activity_add)
        mNode = intent.getIntExtra("node", 1)
        mBean = intent.getParcelableExtra("bean")
        // Must run after mBean is read, because it checks mBean to decide whether to add the
        // delete action.
        initTitleBar()

        initView()
        loadData()

        if (mBean != null) {//加载数据
            setData()
        } else {//创建默认数据
            // Builds the every-week string by putting underscores between the week numbers, so a
            // 3-week semester gives "_1_2_3_"; 25 weeks is used while mSemesterBean is null.
            val allWeeks = StringBuffer("_")
            for (index in 1..(mSemesterBean?.maxWeek ?: 25)) {
                allWeeks.append("${index}_")
            }
            findViewById<LinearLayout>(R.id.add_weeks).tag = allWeeks.toString()
            ((findViewById<LinearLayout>(R.id.add_weeks)).getChildAt(1) as TextView).text = DataRuleUtils.weeksShow(allWeeks.toString(), mSemesterBean?.maxWeek ?: 25)

            // Picks one entry of the Primary palette; the tag keeps it as a decimal string so
            // saveData can parse it back with toInt.
            val randomColor = ColorPalette.Primary.random(Random)
            findViewById<View>(R.id.add_bg_color).tag = randomColor.toString()
            findViewById<View>(R.id.add_bg_color).setBackgroundColor(randomColor)
        }
    }

    private fun setData() {
        // In edit mode the bean's node overrides the intent extra and the value initView already
        // displayed.
        mNode = mBean?.node

        findViewById<EditText>(R.id.add_name_input).append(mBean?.name)
        findViewById<EditText>(R.id.add_room_input).append(mBean?.room)
        // The teacher field is filled from the bean's tag property.
        findViewById<EditText>(R.id.add_teacher_input).append(mBean?.tag)
        findViewById<LinearLayout>(R.id.add_weeks).tag = mBean?.weeks
        ((findViewById<LinearLayout>(R.id.add_weeks)).getChildAt(1) as TextView).text = DataRuleUtils.weeksShow(mBean?.weeks ?: "", mSemesterBean?.maxWeek ?: 25)

        ((findViewById<LinearLayout>(R.id.add_node)).getChildAt(1) as TextView).text = DataRuleUtils.nodeShow(mNode ?: 0)
        findViewById<LinearLayout>(R.id.add_node).tag = mNode.toString()

        if (mBean != null) {
            val color = mBean!!.bgColor
            findViewById<View>(R.id.add_bg_color).tag = color.toString()
            findViewById<View>(R.id.add_bg_color).setBackgroundColor(color)
        } else {
            val randomColor = ColorPalette.Primary.random(Random)
            findViewById<View>(R.id.add_bg_color).tag = randomColor.toString()
            findViewById<View>(R.id.add_bg_color).setBackgroundColor(randomColor)
        }
    }

    /**
     * The semester id is read from SPStaticUtils under "currentSemester", with -1 when it is
     * absent; the fetched bean is handed to the second block and stored.
     */
    private fun loadData() {
        ThreadUtils.backToMain({
            ClassDB.db.get().semesterDao().let {
                it.get(SPStaticUtils.getInt("currentSemester", -1))
            }
        }, {
            mSemesterBean = it
        })
    }

    private fun initTitleBar() {
        findViewById<TitleBar>(R.id.add_titlebar)?.apply {
            // Back goes through onBackPressed, so the same save-or-discard rules apply as for the
            // system back press.
            setLeftClickListener {
                TagUtils.tryUp("btn_modifycourse_backclick")
                onBackPressed()
            }
        }

        if (mBean != null) {
            findViewById<TitleBar>(R.id.add_titlebar)?.apply {
                centerText?.text = "修改课程"
            }
            // The delete action is only added in edit mode; the row is deleted only after the
            // dialog's positive button is pressed.
            findViewById<TitleBar>(R.id.add_titlebar)?.addAction(object : TitleBar.TextAction("删除") {
                override fun performAction(view: View) {
                    TagUtils.tryUp("btn_detail_deletecourse:del_Select:$mBean")
                    MaterialDialog(this@AddClassActivity).show {
                        title(text = "是否删除该课程")
                        negativeButton {  }
                        positiveButton {
                            ThreadUtils.backToMain({
                                mBean?.run {
                                    // updataAppData runs on the bean before its row is deleted.
                                    updataAppData(this)
                                    ClassDB.db.get().classDao().delete(this)
                                }
                            }, {
                                TagUtils.tryUp("btn_detail_deletecourse:del_Success:$mBean")
                                XToast.info(this@AddClassActivity, "删除成功").show()
                                startMainActivity()
                            })
                        }
                    }
                }
            })
        }

        findViewById<CardView>(R.id.add_sub).setOnClickListener {
            saveData()
        }
    }

    fun startMainActivity() {
        startActivity(Intent(this@AddClassActivity, MainActivity::class.java))
        // Finishing removes this screen, so back from MainActivity does not return here.
        finish()
    }

    override fun onBackPressed() {
        val name = findViewById<EditText>(R.id.add_name_input).editableText.toString()
        val room = findViewById<EditText>(R.id.add_room_input).editableText.toString()
        val teacher = findViewById<EditText>(R.id.add_teacher_input).editableText.toString()
        //判断是否保存
        // A save that starts opens the main screen itself once it is done.
        if (!TextUtils.isEmpty(name) and !TextUtils.isEmpty(room) and !TextUtils.isEmpty(teacher)) {
            // These checks use untrimmed text, so a name of only spaces passes here, but saveData
            // rejects it after trimming; in that case the screen leaves without saving.
            if (!saveData()) startMainActivity()
            return
        }
        // An empty name discards the entry without asking, even if room or teacher was typed.
        if (TextUtils.isEmpty(name)) {
            startMainActivity()
            return
        }
        // Reached only when a name is given but room or teacher is empty, so the user is asked
        // whether to save.
        TagUtils.tryUp("btn_modifycourse_backcancelclick:${if (mBean == null) "编辑" else "更新"}")
        MaterialDialog(this).show {
            message(text = "您还未保存课程，是否保存？")
            title(text = "提示")
            negativeButton(text = "不保存") {
                TagUtils.tryUp("btn_modifycourse_backcancelclick_fail:${if (mBean == null) "编辑" else "更新"}")
                startMainActivity()
            }
            positiveButton(text = "保存") {
                // If a check fails, saveData shows its warning toast and the screen stays open.
                saveData()
            }
        }
    }

    /**
     * Returns false when a check stops the save with a warning; otherwise the save runs and then
     * opens the main screen.
     */
    private fun saveData(): Boolean {
        TagUtils.tryUp("btn_modifycourse_saveclick")
        val name = findViewById<EditText>(R.id.add_name_input)
            .editableText.toString().trim()
        val room = findViewById<EditText>(R.id.add_room_input)
            .editableText.toString().trim()
        val teacher = findViewById<EditText>(R.id.add_teacher_input)
            .editableText.toString().trim()
        // Weeks, node and color come from the tags the pickers wrote, not from the visible text.
        val weeks = findViewById<LinearLayout>(R.id.add_weeks).tag?.toString() ?: ""
        // -1 appears only when the tag is null, and the node check below catches it.
        val node = findViewById<LinearLayout>(R.id.add_node).tag?.toString()?.toInt() ?: -1
        // A random color is used only when the color view has no tag.
        val bgColor = findViewById<View>(R.id.add_bg_color).tag?.toString()?.toInt() ?: ColorPalette.Primary.random(Random)

        // Room and teacher are not checked, so the submit button can save them empty.
        if (TextUtils.isEmpty(name)) {
            TagUtils.tryUp("btn_modifycourse_saveclick_fail:请输入课程名")
            XToast.warning(this, "请输入课程名").show()
            return false
        }
        if (TextUtils.isEmpty(weeks)) {
            TagUtils.tryUp("btn_modifycourse_saveclick_fail:请选择上课的周")
            XToast.warning(this, "请选择上课的周").show()
            return false
        }
        if (node == -1) {
            TagUtils.tryUp("btn_modifycourse_saveclick_fail:请选择上课节数")
            XToast.warning(this, "请选择上课节数").show()
            return false
        }

        ThreadUtils.backToMain({
            val updateBean = mBean
            //添加或更新数据库
            if (updateBean != null) {
                // An update keeps the existing row id; the semester id falls back to 0 when
                // mSemesterBean is null.
                ClassBean(name, teacher, room, weeks, node, (mSemesterBean?.id ?: 0), bgColor, updateBean.id).let {
                    ClassDB.db.get().classDao().update(it)
                    updataAppData(it)
                }
            } else {
                ClassBean(name, teacher, room, weeks, node, (mSemesterBean?.id ?: 0), bgColor).let {
                    // insert returns the new row id as a Long, which is stored in the bean before
                    // updataAppData receives it.
                    it.id = ClassDB.db.get().classDao().insert(it).toInt()
                    updataAppData(it)
                }
            }
        }, {
            //弹出提示框，并跳转到主页
            if (mBean != null) {
                TagUtils.tryUp("btn_modifycourse_saveclick_success:$mBean")
                XToast.success(this, "更新成功").show()
            } else {
                TagUtils.tryUp("btn_addcourse_saveclick_success:$mBean")
                XToast.success(this, "添加成功").show()
            }
            startMainActivity()
        })
        // True means the save was started, not that it has finished; the second block does the
        // navigation.
        return true
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.add_weeks).setOnClickListener {
            TagUtils.tryUp("btn_addcourse_chooseweek_confirm")
            WeeksSelectDialog(mSemesterBean?.maxWeek ?: 25).setWeeksSelectListener(object : WeeksSelectDialog.OnWeeksSelectListener {
                override fun select(weeks: String) {
                    // "_" stands for no week selected, so the previous weeks and text are kept.
                    if (weeks == "_") return
                    ((findViewById<LinearLayout>(R.id.add_weeks)).getChildAt(1) as TextView).text =
                        DataRuleUtils.weeksShow(weeks, mSemesterBean?.maxWeek ?: 25)
                    findViewById<LinearLayout>(R.id.add_weeks).tag = weeks
                    TagUtils.tryUp("btn_addcourse_chooseweek_confirm_success:$weeks")
                }
            })
        }
        ((findViewById<LinearLayout>(R.id.add_node)).getChildAt(1) as TextView).text = DataRuleUtils.nodeShow(mNode ?: 0)
        // This shows the intent's node; in edit mode setData overwrites both the text and the tag
        // afterwards.
        findViewById<LinearLayout>(R.id.add_node).tag = mNode.toString()

        findViewById<LinearLayout>(R.id.add_color).setOnClickListener {
            MaterialDialog(this).show {
                // The chosen color is applied to the swatch and kept in its tag as a string, for
                // saveData to parse.
                colorChooser(ColorPalette.Primary) { _, color ->
                    this@AddClassActivity.findViewById<View>(R.id.add_bg_color).setBackgroundColor(color)
                    this@AddClassActivity.findViewById<View>(R.id.add_bg_color).tag = color.toString()
                }
            }
        }
    }

    /**
     * Adapts a lambda to TextWatcher, forwarding only afterTextChanged to it.
     */
    class DefTextWatcher(val change: (Editable) -> Unit) : TextWatcher {
        override fun afterTextChanged(s: Editable) = change(s)

        /**
         * Both of the other callbacks are intentionally empty.
         */
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }

}
