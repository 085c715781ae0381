/*
 * Shows a user profile screen and lets the user change the avatar, sex and birthday, and open a
 * separate nickname screen. Sex, birthday and nickname live in SPStaticUtils under "user_sex",
 * "user_birthday" and "user_nick", and the avatar is the file "user_icon.png" under
 * SMPathUtils.private. Each edit writes to that storage and then sets the matching row's
 * right-hand text directly. onResume calls loadData to re-read everything, so changes made on the
 * nickname screen appear on return. Avatar picking uses request code 100 in both
 * startActivityForResult and onActivityResult.
 */
package com.jalbedor.smclass.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.jalbedor.module.base.utils.SMPathUtils
import com.jalbedor.module.base.utils.TagUtils
import com.jalbedor.smclass.R
import com.xuexiang.xui.widget.actionbar.TitleBar
import com.xuexiang.xui.widget.picker.widget.OptionsPickerView
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder
import com.xuexiang.xui.widget.picker.widget.configure.PickerOptions
import com.xuexiang.xui.widget.picker.widget.listener.OnOptionsSelectListener
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView
import java.io.File

/**
 * Bundle keys written by newInstance and read back in onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class UserInfoFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.class_fragment_user_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view exists by this point, so requireView cannot throw here; the nickname row only
        // navigates and edits nothing in this fragment.
        requireView().findViewById<SuperTextView>(R.id.user_info_birthday).setOnClickListener {loadBirthday()}
        requireView().findViewById<SuperTextView>(R.id.user_info_sex).setOnClickListener {loadSex()}
        requireView().findViewById<RelativeLayout>(R.id.user_info_icon_space).setOnClickListener { loadImage() }
        requireView().findViewById<SuperTextView>(R.id.user_info_nick).setOnClickListener {
            findNavController().navigate(R.id.action_userInfoFragment_to_changeNickFragment)
        }
        requireView().findViewById<TitleBar>(R.id.user_titlebar).setLeftClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * The request code 100 must match the check in onActivityResult, or the picked image is
     * ignored.
     */
    private fun loadImage() {
        TagUtils.tryUp("更改头像")
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, 100)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.w(requestCode,resultCode,data)
        // Cancelled picks and other request codes fall through; a null intent or uri skips the
        // copy, the reload and the success tag.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK){
            val uri = data?.data
            uri?.let {
                // Copies the picked content over the private avatar file, and use closes the
                // stream. If the activity or stream is null, nothing is copied, but the existing
                // file is still loaded and success is still reported.
                activity?.contentResolver?.openInputStream(it)?.use {
                    FileIOUtils.writeFileFromIS(File(SMPathUtils.private,"user_icon.png"),it)
                }
                // Caching is off because the path never changes between avatars, so a cached entry
                // for that path would keep showing the old picture. A missing or unreadable file
                // shows the launcher icon.
                Glide.with(this)
                    .load(File(SMPathUtils.private,"user_icon.png"))
                    .centerCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.mipmap.ic_launcher)
                    .into(requireView().findViewById<ImageView>(R.id.user_info_icon))
                TagUtils.tryUp("更改头像:成功")
            }
        }
    }

    private fun loadSex() {
        TagUtils.tryUp("更改性别")
        activity?.let {
            val options = PickerOptions(PickerOptions.TYPE_PICKER_OPTIONS).apply {
                context = it
                optionsSelectListener = OnOptionsSelectListener { v, options1, options2, options3 ->
                    SPStaticUtils.put("user_sex",options1 == 1)
                    requireView().findViewById<SuperTextView>(R.id.user_info_sex).run {
                        rightTextView.text = when(options1){ 1->"男"; else ->"女"}
                    }
                    TagUtils.tryUp("更改性别:成功:${requireView().findViewById<SuperTextView>(R.id.user_info_sex).rightTextView.text}")
                    false
                }
                textSizeTitle = 23
                textSizeSubmitCancel = 23
                textSizeContent = 23
            }
            OptionsPickerView<String>(options).apply {
                // The order of this list defines the index mapping used in the listener above.
                setPicker(mutableListOf("女","男"))
            }.show()
        }
    }


    private fun loadBirthday() {
        TagUtils.tryUp("更改生日")
        activity?.let {
            // time is a java.util.Date whose month is zero-based, hence the +1; for example, March
            // 5 becomes "03月05日". The formatted string itself is stored, and loadData shows it
            // unchanged.
            TimePickerBuilder(it) { time, _ ->
                String.format("%02d月%02d日",time.month+1,time.date).run {
                    requireView().findViewById<SuperTextView>(R.id.user_info_birthday).rightTextView.text = this
                    SPStaticUtils.put("user_birthday",this)
                    TagUtils.tryUp("更改生日:成功:$this")
                }
                // Returns Unit explicitly because the run block's last value is not Unit.
                Unit
            }.run {
                setType(false,true,true,false,false,false)
                // The literal is a Long above Int range; toInt keeps the 32 bits as an opaque ARGB
                // color.
                setCancelColor(0xFF449CFD.toInt())
                setSubmitColor(0xFF449CFD.toInt())
                setTitleText("选择生日")
                build().show()
            }
        }
    }

    /**
     * Reloading on every resume picks up changes saved while away, such as a new nickname.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }
    private fun loadData() {
        Glide.with(this)
            .load(File(SMPathUtils.private,"user_icon.png"))
            .centerCrop()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .error(R.mipmap.ic_launcher)
            .into(requireView().findViewById<ImageView>(R.id.user_info_icon))
        // Defaults apply until a value has been saved: "米同学" for the nickname, male for sex, "未选择"
        // for the birthday.
        requireView().findViewById<SuperTextView>(R.id.user_info_nick).rightTextView.text = SPStaticUtils.getString("user_nick","米同学")
        requireView().findViewById<SuperTextView>(R.id.user_info_sex).rightTextView.text = if (SPStaticUtils.getBoolean("user_sex",true)) "男" else "女"
        requireView().findViewById<SuperTextView>(R.id.user_info_birthday).rightTextView.text = SPStaticUtils.getString("user_birthday","未选择")
    }

    /**
     * The factory puts both strings into the arguments bundle, which the system restores when it
     * recreates the fragment.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            UserInfoFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
