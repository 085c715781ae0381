/*
 * Lets the user type feedback plus an optional contact and send it, and offers a title-bar action
 * that opens an external chat. Typing in the content field switches the submit button's background
 * between blue (non-empty) and gray (empty). Submitting checks for empty content first, then
 * network availability, and only then calls ApiUtils.feedBack. The result callback shows a toast
 * and closes the screen only on success. The chat action fires an intent only when the chat client
 * package is installed and the intent resolves.
 */
package com.jalbedor.module.three.feedback

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.jalbedor.module.base.SMActivity
import com.jalbedor.module.base.utils.NetWorkUtils
import com.jalbedor.module.base.utils.UtilsHelp
import com.jalbedor.module.three.R
import com.jalbedor.module.three.utils.ApiUtils
import com.xuexiang.xui.widget.actionbar.TitleBar
import kotlinx.android.synthetic.main.activity_feedback.*
import me.jessyan.autosize.internal.CancelAdapt

@Route(path = "/three/feedback")
class FeedbackActivity :  SMActivity(), CancelAdapt  {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        initView()
    }

    private fun initView() {
        findViewById<TitleBar>(R.id.feedback_title).setLeftClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }

        })

        // If either check fails, tapping this action does nothing and shows the user no message.
        findViewById<TitleBar>(R.id.feedback_title).addAction(object : TitleBar.TextAction("客服") {
            override fun performAction(view:View) {
                if (UtilsHelp.isQQClientAvailable(this@FeedbackActivity, "com.tencent.mobileqq")) {
                    val qqIntent = Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=1234567890"))
                    if (UtilsHelp.isValidIntent(this@FeedbackActivity, qqIntent)) {
                        startActivity(qqIntent)
                    }
                }
            }
        })

        findViewById<EditText>(R.id.et_feedback_content).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // This runs on every keystroke but only recolors the button, which stays
                // clickable, so the click handler has to repeat the empty check.
                if (s.length > 0) {
                    findViewById<Button>(R.id.bt_submit).setBackgroundResource(R.drawable.rect_bg_blue)
                } else {
                    findViewById<Button>(R.id.bt_submit).setBackgroundResource(R.drawable.rect_bg_gray)
                }
            }

        })

        findViewById<Button>(R.id.bt_submit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // The text is not trimmed, so content made only of spaces counts as non-empty and
                // is sent.
                if (et_feedback_content.text.toString().length == 0) {
                    ToastUtils.showShort("反馈内容不能为空！")
                } else if (NetWorkUtils.isNetWorkAvailable(this@FeedbackActivity)) {
                    // The contact field may be empty and is passed through unchanged.
                    ApiUtils.feedBack(et_feedback_content.text.toString(), et_feedback_contact.text.toString(), object : ApiUtils.OnApiResult {
                        override fun onSuccess(obj: Any) {
                            ToastUtils.showShort("谢谢您的反馈！")
                            // On failure the screen stays open with the typed text kept, so the
                            // user can retry.
                            finish()
                        }

                        override fun onFailure(msg: String) {
                            ToastUtils.showShort("发送失败，请稍候再试!")
                        }

                    })
                } else {
                    ToastUtils.showShort("无网络连接！")
                }
            }

        })


    }
}
