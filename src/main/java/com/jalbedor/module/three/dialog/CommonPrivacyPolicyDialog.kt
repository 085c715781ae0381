/*
 * Shows a privacy consent dialog whose body text embeds two tappable links, user agreement and
 * privacy policy, and each opens ARouter's "/three/web" page with a uri extra. The companion show
 * builds the dialog only while the SharedPreferences flag "CommonPrivacyPolicyDialog" is false.
 * The left button writes false and the right one writes true through the OnClick callback, so the
 * dialog comes back on every show call until the user agrees. The user-agreement link is chosen
 * from usersLink by the mutable key commonDialogUserLink.
 */
package com.jalbedor.module.three.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.jalbedor.module.base.SMActivity
import com.jalbedor.module.three.R

class CommonPrivacyPolicyDialog(
    val mContext: Context,
    var onClick: OnClick
) : Dialog(mContext) {
    companion object {
        /**
         * Key into usersLink, read only when a link is tapped, so it must be set before then. A
         * key missing from the map gives a null uri extra.
         */
        var commonDialogUserLink = "sm"
        val usersLink = mutableMapOf<String, String>(
            "sm" to "http://docs.example/content/agreement/user_agreement.html",
            "bx" to "http://docs.example/content/agreement/user_bxagreement.html",
            "sf" to "http://docs.example/content/agreement/user_sfagreement.html"
        )

        fun show(act: SMActivity) {
            if (!SPUtils.getInstance().getBoolean("CommonPrivacyPolicyDialog", false)) {
                val dialog = CommonPrivacyPolicyDialog(act, object : OnClick {
                    override fun onLeftClick() {
                        SPUtils.getInstance().put("CommonPrivacyPolicyDialog", false)
                    }

                    override fun onRight() {
                        SPUtils.getInstance().put("CommonPrivacyPolicyDialog", true)
                    }
                })
                dialog.show()
            }
        }
    }

    interface OnClick {
        fun onLeftClick()
        fun onRight()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mRootView = View.inflate(mContext, R.layout.common_dialog_privacy_policy, null)
        setContentView(mRootView)
        // Neither back nor an outside touch dismisses the dialog, so the only ways out are the two
        // buttons, and each reports its choice before dismissing.
        setCancelable(false)
        setCanceledOnTouchOutside(false) //点击外部不可以取消
        val btBtnCancel = mRootView.findViewById<Button>(R.id.bt_left)
        val btBtnSure = mRootView.findViewById<Button>(R.id.bt_right)
        val tvPrivacyContent = mRootView.findViewById<TextView>(R.id.tv_privacy_content)
        val userSpanStr: SpannableString =
            SpannableString("《用户协议》")
        val privacySpanStr: SpannableString =
            SpannableString("《隐私政策》")
        val userImpl = MyClickableSpan(
            "《用户协议》",
            mContext
        )
        val privacyImpl =
            MyClickableSpan(
                "《隐私政策》",
                mContext
            )
        // End index 6 covers the whole six-character bracketed title, so every character is
        // clickable.
        userSpanStr.setSpan(userImpl, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        privacySpanStr.setSpan(privacyImpl, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tvPrivacyContent.text = "欢迎使用" + AppUtils.getAppName() + "!" + AppUtils.getAppName() + "非常重视您的隐私和个人信息保护。在您使用" + AppUtils.getAppName() + "前，请认真阅读"
        tvPrivacyContent.append(userSpanStr)
        tvPrivacyContent.append("及")
        tvPrivacyContent.append(privacySpanStr)
        tvPrivacyContent.append(", 您同意并接受全部条款后方可开始使用" + AppUtils.getAppName() + "。")
        // Without LinkMovementMethod the spans still render, but taps never reach their onClick.
        tvPrivacyContent.setMovementMethod(LinkMovementMethod.getInstance()) //开始响应点击事件
        btBtnCancel.setOnClickListener {
            //不同意按钮点击事件
            onClick.onLeftClick()
            dismiss()
        }
        btBtnSure.setOnClickListener {
            //同意按钮点击事件
            onClick.onRight()
            dismiss()
        }
    }

    internal inner class MyClickableSpan(
        internal var str: String,
        internal var context: Context
    ) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            // Only the colour is set. Because super is not called, ClickableSpan's default
            // underline is not applied.
            ds.color = 0xFFFF1C58.toInt() //设置文本颜色
        }

        override fun onClick(widget: View) {
            val postcard: Postcard = ARouter.getInstance().build("/three/web")
            // The span text picks the target: the user-agreement title looks up usersLink, and any
            // other text gets the fixed privacy URL.
            if (str.contains("用户协议")) {
                postcard.withString("uri", usersLink.get(commonDialogUserLink))
            } else {
                // 隐私协议
                postcard.withString(
                    "uri",
                    "http://docs.example/content/agreement/privacy_agreement.html"
                )
            }
            postcard.navigation()
        }
    }
}
