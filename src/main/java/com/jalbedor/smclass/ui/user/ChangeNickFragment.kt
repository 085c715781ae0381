/*
 * Screen for editing the nickname stored in SPStaticUtils under user_nick. onCreateView inflates
 * the layout. onViewCreated logs the visit through TagUtils, prefills the text field with the
 * stored nickname and wires the title bar. The left button pops the navigation back stack without
 * saving. The Save action writes the field's text, shows a toast, pops back and logs the new
 * value.
 */
package com.jalbedor.smclass.ui.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.blankj.utilcode.util.SPStaticUtils
import com.jalbedor.module.base.utils.TagUtils
import com.jalbedor.smclass.R
import com.xuexiang.xui.widget.actionbar.TitleBar
import com.xuexiang.xui.widget.toast.XToast

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class ChangeNickFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.class_fragment_change_nick, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        TagUtils.tryUp("更改昵称")

        requireView().findViewById<TitleBar>(R.id.nick_titlebar).setLeftClickListener {
            findNavController().popBackStack()
        }

        requireView().findViewById<TitleBar>(R.id.nick_titlebar).addAction(object : TitleBar.TextAction("保存"){
            override fun performAction(view: View?) {
                // Stores the field text exactly as typed, including an empty string.
                SPStaticUtils.put("user_nick",requireView().findViewById<EditText>(R.id.change_nick).text.toString())
                // The toast is shown only while the fragment is attached to an activity.
                activity?.let { XToast.info(it,"更新成功").show() }
                findNavController().popBackStack()
                TagUtils.tryUp("更改昵称:成功:"+requireView().findViewById<EditText>(R.id.change_nick).text)
            }
        })

        // Appends the stored nickname to whatever text the freshly inflated field already holds.
        requireView().findViewById<EditText>(R.id.change_nick).text.append(SPStaticUtils.getString("user_nick"))
    }
}
