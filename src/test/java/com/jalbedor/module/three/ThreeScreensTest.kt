/*
 * Robolectric tests for the three module's screens and the app screens that lead to them, from
 * splash and start through feedback, player, privacy dialog, skin selection and the WeChat
 * callback. Each test starts with freshInstall() and builds the screen with Robolectric, then acts
 * through clicks or synthetic touches. Results are read from started intents, toasts,
 * SPStaticUtils values, or the local server that MakerServerStandIn.start() returns. Asynchronous
 * results are awaited with waitFor, while timed steps are driven by idling the main looper for
 * exact spans.
 */
package com.jalbedor.module.three

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPStaticUtils
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.jalbedor.module.base.sm.ADConstant
import com.jalbedor.module.company.event.StateEvent
import com.jalbedor.module.company.ui.wxapi.SmWxApi
import com.jalbedor.module.three.about.AboutActivity
import com.jalbedor.module.three.dialog.CommonPrivacyPolicyDialog
import com.jalbedor.module.three.feedback.FeedbackActivity
import com.jalbedor.module.three.skin.SkinSelectActivity
import com.jalbedor.module.three.splash.SplashActivity
import com.jalbedor.module.three.video.PlayerActivity
import com.jalbedor.module.three.web.WebActivity
import com.jalbedor.smclass.freshInstall
import com.jalbedor.smclass.fromMenu
import com.jalbedor.smclass.settle
import com.jalbedor.smclass.ui.main.MainActivity
import com.jalbedor.smclass.ui.splash.MySplashActivity
import com.jalbedor.smclass.ui.start.StartActivity
import com.jalbedor.smclass.waitFor
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.wind.me.xskinloader.SkinInflaterFactory
import com.wind.me.xskinloader.SkinManager
import com.wind.me.xskinloader.SkinResDeployerFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import stubs.server.MakerServerStandIn
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ThreeScreensTest {
    /**
     * A getter, so each use returns the Application of the current test's environment.
     */
    private val app get() = org.robolectric.RuntimeEnvironment.getApplication()

    /** Waits until BaseApp's init thread has set up ARouter and the skin loader for this Application. */
    private fun appStarted() = waitFor(15000) {
        // Both the inflater factory and the "tint" deployer come from that init, so their presence
        // is taken as the sign that it got that far.
        LayoutInflater.from(app).factory2 is SkinInflaterFactory && SkinResDeployerFactory.isSupportedAttr("tint")
    }

    /**
     * Pops the next started intent from the Application's queue, so successive calls return
     * different intents, or null when none is left.
     */
    private fun started() = shadowOf(app).nextStartedActivity
    /** utilcode's ToastUtils shows its text in a custom view, so ShadowToast.getTextOfLatestToast() is null. */
    private fun toast(text: String) = waitFor {
        // Waits until the newest toast's message view shows exactly this text.
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString() == text
    }
    /** A finger's tap: down and up at the view's centre, through the window like a touch on the screen. */
    private fun tap(v: View) {
        // Window coordinates of the view's top-left corner; adding half the width and height gives
        // the centre, e.g. a 100x40 view at (20, 300) is tapped at (70, 320).
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // Dispatching from the root view goes through normal hit testing and touch handling,
            // unlike performClick, so code that watches touch events sees the tap.
            v.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + v.width / 2f, at[1] + v.height / 2f, 0))
        // Runs the click that the view posts while handling ACTION_UP.
        shadowOf(Looper.getMainLooper()).idle()
    }
    private fun skinLoaded() = SkinManager.get().currentSkin != null
    /**
     * Clears SkinManager's private current field by reflection, so the process looks as if no skin
     * had been loaded.
     */
    private fun unloadSkin() = SkinManager::class.java.getDeclaredField("current").apply { isAccessible = true }
        .set(SkinManager.get(), null)

    @Test
    fun aboutShowsTheVersionName() {
        freshInstall()
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("1.0.0", about.findViewById<TextView>(R.id.three_version).text.toString())
    }

    @Test
    fun adIdSplashAsksStorageAndTheAdSwitch() {
        freshInstall()
        // With APPID set, the splash asks for storage permission as the first assertion checks;
        // finally puts the empty value back for later tests.
        ADConstant.APPID = "test-app"
        try {
            val skipped = Robolectric.buildActivity(MySplashActivity::class.java).setup().get()
            assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(skipped).lastRequestedPermission.requestedPermissions.single())
            // Skipping before the permission request is answered still leads to StartActivity.
            tap(skipped.findViewById(R.id.tv_skip))
            assertEquals(StartActivity::class.java.name, shadowOf(skipped).nextStartedActivity.component?.className)

            val splash = Robolectric.buildActivity(MySplashActivity::class.java).setup().get()
            // Second splash: grants the permission in the shadow and delivers the result as the
            // system would, one PERMISSION_GRANTED entry for the single requested permission.
            val request = shadowOf(splash).lastRequestedPermission
            shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_GRANTED))
            assertEquals(StartActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
            assertTrue(splash.isFinishing)

            val server = MakerServerStandIn.start()
            val asked = server.switchRequests.size
            // Seeding true means the wait below passes only once getAppSwitchConfig has written
            // false.
            SPStaticUtils.put(SplashActivity.ISOPENAD, true)
            SplashActivity.getAppSwitchConfig(app)
            waitFor { !SPStaticUtils.getBoolean(SplashActivity.ISOPENAD, true) }
            // Exactly one new switch request reached the server, and its JSON body names this
            // app's package.
            assertTrue(server.switchRequests.drop(asked).single().contains("\"packageName\":\"com.jalbedor.smclass\""))
        } finally {
            ADConstant.APPID = ""
        }
    }

    /**
     * The maker's server out of reach while [block] runs, without stopping the shared stand-in: the JVM's proxy
     * settings send plain HTTP to a port that refuses connections (an empty http.nonProxyHosts drops the JDK's
     * loopback exception).
     */
    private fun serverUnreachable(block: () -> Unit) {
        // Binding port 0 picks a free port; closing the socket at once leaves a port where
        // connections are refused.
        val refusing = java.net.ServerSocket(0).use { it.localPort }
        val proxy = mapOf("http.proxyHost" to "127.0.0.1", "http.proxyPort" to "$refusing", "http.nonProxyHosts" to "")
        // Earlier values, null when unset, are restored in finally, and the ones that were unset
        // are cleared again.
        val saved = proxy.keys.associateWith { System.getProperty(it) }
        try {
            proxy.forEach { (k, v) -> System.setProperty(k, v) }
            block()
        } finally {
            saved.forEach { (k, v) -> if (v == null) System.clearProperty(k) else System.setProperty(k, v) }
        }
    }

    @Test
    fun feedbackChecksTextAndNetworkAndKeepsTheTextUntilSent() {
        freshInstall()
        val act = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val send = act.findViewById<Button>(R.id.bt_submit)
        // Sending with empty content is rejected with a toast before anything else happens.
        send.performClick()
        toast("反馈内容不能为空！")
        act.findViewById<EditText>(R.id.et_feedback_content).setText("周视图很好用")
        act.findViewById<EditText>(R.id.et_feedback_contact).setText("qq 10001")
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Makes the active network a disconnected Wi-Fi network, which the no-network toast then
        // answers.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        send.performClick()
        toast("无网络连接！")
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // First, before any feedback has left a kept-alive connection that would skip the proxy.
        serverUnreachable {
            // With the proxy refusing, the send fails; the activity stays open and keeps both
            // fields, so the next send can reuse them.
            send.performClick()
            toast("发送失败，请稍候再试!")
        }
        assertFalse(act.isFinishing)
        // The same text is sent again without retyping, so the server's last feedback must hold
        // the fields set above.
        send.performClick()
        toast("谢谢您的反馈！")
        assertTrue(act.isFinishing)
        // start() returns the shared server the feedback reached; its last entry holds both form
        // fields.
        assertEquals(mapOf("content" to "周视图很好用", "contact" to "qq 10001"), MakerServerStandIn.start().feedbacks.last())
    }

    @Test
    fun feedbackServiceActionOpensQqWhenInstalled() {
        freshInstall()
        val act = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // The only view whose text contains the service label; single() fails if there are none or
        // several.
        val action = ArrayList<View>().also { act.window.decorView.findViewsWithText(it, "客服", View.FIND_VIEWS_WITH_TEXT) }.single()
        action.performClick()
        // With no app registered for the chat link, the tap starts nothing.
        assertNull(shadowOf(act).nextStartedActivity)

        val qq = ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")
        // Registers an activity in the chat app's package with a VIEW filter for the mqqwpa
        // scheme, so the package counts as installed and the link has a handler.
        shadowOf(app.packageManager).addActivityIfNotPresent(qq)
        shadowOf(app.packageManager).addIntentFilterForActivity(qq,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mqqwpa") })
        action.performClick()
        // This time the tap starts an intent carrying the chat link with its configured number.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=1234567890", shadowOf(act).nextStartedActivity.dataString)
    }

    @Test
    fun menuRowsRouteToFeedbackAndAbout() {
        freshInstall()
        val menu = fromMenu<ThreeActivity>(R.id.main_add_more)
        menu.findViewById<View>(R.id.main_feedback).performClick()
        // started() consumes each intent, so the second assertion sees only the about screen's
        // intent.
        assertEquals(FeedbackActivity::class.java.name, started().component?.className)
        menu.findViewById<View>(R.id.main_about).performClick()
        assertEquals(AboutActivity::class.java.name, started().component?.className)
    }

    @Test
    fun playerPreparesALocalFile() {
        freshInstall()
        // 8000 samples at 8000 samples per second make exactly one second of audio, which is why
        // the duration waited for is 1000 ms.
        val file = File(app.cacheDir, "clip.wav").apply { writeBytes(wav(8000)) }
        // start queues the intent on the Application; started() takes it so the activity is built
        // with the file path it carries.
        PlayerActivity.start(file.path)
        val screen = Robolectric.buildActivity(PlayerActivity::class.java, started()).setup()
        val player = screen.get()
        assertEquals(file.path, player.file)
        val exo = player.findViewById<PlayerView>(R.id.video_player).player!!
        // Right after setup the player is still buffering; preparation finishes asynchronously.
        assertEquals(Player.STATE_BUFFERING, exo.playbackState)
        waitFor { exo.duration == 1000L }
        assertNull(exo.playerError)
        screen.pause().stop().destroy()
        // Destroying the screen releases the player, which drops it back to idle.
        assertEquals(Player.STATE_IDLE, exo.playbackState) // released with the screen
    }

    /** A WAV file of [bytes] 8-bit mono samples at 8 kHz. */
    private fun wav(bytes: Int) = java.io.ByteArrayOutputStream().apply {
        // Writes the low n bytes of v, least significant first as WAV headers require, e.g. 8036
        // with n = 4 becomes 0x64 0x1F 0x00 0x00.
        fun int(v: Int, n: Int) = repeat(n) { write(v shr (8 * it) and 0xFF) }
        // The RIFF size counts the 36 header bytes after this field plus the data, so 8000 samples
        // give 8036.
        write("RIFF".toByteArray()); int(36 + bytes, 4); write("WAVEfmt ".toByteArray())
        // fmt chunk: 16 bytes long, PCM format 1, one channel, 8000 samples/s, 8000 bytes/s, block
        // align 1, 8 bits per sample.
        int(16, 4); int(1, 2); int(1, 2); int(8000, 4); int(8000, 4); int(1, 2); int(8, 2)
        // Every sample is 0x80, the midpoint of unsigned 8-bit PCM, so the clip is silence.
        write("data".toByteArray()); int(bytes, 4); write(ByteArray(bytes) { 0x80.toByte() })
    }.toByteArray()

    @Test
    fun privacyDialogShowsUntilAgreedAndOpensItsLinks() {
        freshInstall()
        fun launch(): CommonPrivacyPolicyDialog? {
            // Clears Robolectric's record of shown dialogs, so only this launch's dialogs are
            // counted.
            ShadowDialog.reset()
            Robolectric.buildActivity(MainActivity::class.java).setup()
            // Null when MainActivity showed no privacy dialog.
            return ShadowDialog.getShownDialogs().filterIsInstance<CommonPrivacyPolicyDialog>().singleOrNull()
        }
        // The left button declines: the stored flag becomes false and the dialog comes back on the
        // next launch.
        launch()!!.findViewById<Button>(R.id.bt_left).performClick()
        assertFalse(SPStaticUtils.getBoolean("CommonPrivacyPolicyDialog", true))
        val dialog = launch()!!
        val text = dialog.findViewById<TextView>(R.id.tv_privacy_content)
        // Clicks each clickable span in order; each click starts WebActivity, and the URL its
        // WebView loaded is collected.
        val uris = (text.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }.map { span ->
            span.onClick(text)
            val web = Robolectric.buildActivity(WebActivity::class.java, started()).setup().get()
            // WebActivity's content is its WebView, the first child of android.R.id.content.
            shadowOf(web.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView).lastLoadedUrl
        }
        assertEquals(listOf("http://docs.example/content/agreement/user_agreement.html",
            "http://docs.example/content/agreement/privacy_agreement.html"), uris)
        // The right button agrees and stores true, after which a launch shows no dialog.
        dialog.findViewById<Button>(R.id.bt_right).performClick()
        assertTrue(SPStaticUtils.getBoolean("CommonPrivacyPolicyDialog"))
        assertNull(launch())
    }

    @Test
    fun skinIsListedLoadedStoredAndReloadedAtStart() {
        freshInstall()
        // The skin list and loader depend on BaseApp's init, so the test waits for it before
        // opening the selection screen.
        appStarted()
        try {
            val select = fromMenu<SkinSelectActivity>(R.id.main_add_skin)
            val list = select.findViewById<RecyclerView>(com.jalbedor.module.base.R.id.base_recycler)
            // Exactly one skin is offered.
            waitFor { list.childCount == 1 }
            assertEquals("green", list.getChildAt(0).findViewById<TextView>(R.id.three_item_name).text.toString())
            list.getChildAt(0).performClick()
            assertTrue(select.isFinishing)
            // Choosing it stores the path of the skin file under filesDir/skin, using the key
            // skin.
            assertEquals(File(app.filesDir, "skin/green.skin").path, SPStaticUtils.getString("skin"))
            // Builds a new ThreeActivity on each call, so the colour is read from a freshly
            // inflated title bar.
            fun title() = Robolectric.buildActivity(ThreeActivity::class.java).setup().get()
                .findViewById<com.xuexiang.xui.widget.actionbar.TitleBar>(R.id.three_title).centerText.currentTextColor
            waitFor { skinLoaded() }
            // Once the skin is loaded, the title text takes the skin's colour.
            assertEquals(0xFF1B5E3A.toInt(), title())

            unloadSkin() // the next start: a new process has no skin loaded until BaseApp's init thread loads it
            // With no skin loaded, the title falls back to the layout's own colour.
            assertEquals(0xFF333333.toInt(), title())
            // Calling onCreate again starts BaseApp's init as a new process would, and that init
            // loads the stored skin.
            app.onCreate()
            waitFor(15000) { skinLoaded() }
            assertEquals(0xFF1B5E3A.toInt(), title())
        } finally {
            // Unloads the skin so later tests start without one.
            unloadSkin()
        }
    }

    @Test
    fun splashOpensStartWhichOpensMain() {
        freshInstall()
        // Timed from before setup, because the delay is measured from the splash's creation.
        val created = SystemClock.uptimeMillis()
        val splash = Robolectric.buildActivity(MySplashActivity::class.java).setup().get()
        // Idles to 1 ms short of 600 ms after creation, e.g. 594 ms if setup took 6 ms; nothing
        // has started yet, and one more millisecond starts StartActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 599 - SystemClock.uptimeMillis()))
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(StartActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)

        fun start() = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        fun opensMain(act: StartActivity) = shadowOf(act).nextStartedActivity?.component?.className == MainActivity::class.java.name
        // First start after install: tapping the start button opens MainActivity and stores
        // activity_init as true.
        val first = start()
        tap(first.findViewById(R.id.start_btn))
        assertTrue(opensMain(first))
        assertTrue(SPStaticUtils.getBoolean("activity_init"))
        val later = start()
        // A later start counts down on start_skip and opens MainActivity on its own when the count
        // ends.
        waitFor(3000) { later.findViewById<TextView>(R.id.start_skip).text == "1S" }
        waitFor(3000) { opensMain(later) }
        val skipping = start()
        // Tapping skip opens MainActivity at once.
        tap(skipping.findViewById(R.id.start_skip))
        assertTrue(opensMain(skipping))
    }

    @Test
    fun weChatCallbackIsPostedAndCloses() {
        freshInstall()
        // The observer collects in order each event that SmWxApi posts, one response and one
        // request.
        val got = ArrayList<Any?>()
        val observer: (Any?) -> Unit = { got.add(it) }
        StateEvent.weChatEvent.observe(observer)
        try {
            for (message in listOf(SendAuth.Resp().apply { code = "c0de" }, ShowMessageFromWX.Req().apply { message = WXMediaMessage() })) {
                // WeChat's side: the SDK's own channel to the app's callback activity.
                val bundle = android.os.Bundle().apply { putString("wx_token_key", "com.tencent.mm.openapi.token") }
                (message as? BaseResp)?.toBundle(bundle); (message as? BaseReq)?.toBundle(bundle)
                // The SDK's own sender starts SmWxApi with the message in the bundle, as WeChat
                // itself would.
                MMessageActV2.send(app, MMessageActV2.Args().apply {
                    targetPkgName = app.packageName; targetClassName = SmWxApi::class.java.name
                    content = "weixin://sendresp"; this.bundle = bundle
                })
                // started() returns that intent; SmWxApi posts the message and finishes during
                // setup.
                assertTrue(Robolectric.buildActivity(SmWxApi::class.java, started()).setup().get().isFinishing)
            }
            // Events arrive in the order sent: the auth response with its code, then the message
            // request.
            assertEquals("c0de", (got[0] as SendAuth.Resp).code)
            assertTrue(got[1] is ShowMessageFromWX.Req)
        } finally {
            // Removing the observer stops it from collecting events posted by later tests.
            StateEvent.weChatEvent.remove(observer)
        }
    }
}
