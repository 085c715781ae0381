/*
 * Receives the WeChat open SDK's callbacks. onCreate creates an IWXAPI and passes the launching
 * intent to handleIntent, with this activity as the handler. Whichever of onReq or onResp is then
 * called posts its object, which may be null, to StateEvent.weChatEvent and finishes.
 */
package com.jalbedor.module.company.ui.wxapi

import android.os.Bundle

import com.blankj.utilcode.util.Utils
import com.jalbedor.module.base.SMActivity
import com.jalbedor.module.company.event.StateEvent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class SmWxApi : SMActivity(), IWXAPIEventHandler {
    var mIWXAPI: IWXAPI? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mIWXAPI = WXAPIFactory.createWXAPI(Utils.getApp(), "YOUR_WECHAT_APP_ID", true)
        mIWXAPI?.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {
        StateEvent.weChatEvent.post(resp)
        // Finishing right after the post keeps this activity from staying on screen.
        finish()
    }

    override fun onReq(req: BaseReq?) {
        StateEvent.weChatEvent.post(req)
        finish()
    }
}
