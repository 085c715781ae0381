// Stand-in for Android's process start under Robolectric: Android creates the content providers of the
// merged manifest before Application.onCreate, Robolectric does not. This does that, adds the device's calendar
// provider (a stand-in), points the app's "maker.server" setting at the local server stand-in, gives ARouter the
// route table that its scan of the app's dex finds on a device (Robolectric has no dex), then runs BaseApp.
package stubs.host

import android.content.ContentProvider
import android.content.pm.PackageManager
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.jalbedor.module.base.BaseApp
import org.robolectric.Robolectric
import stubs.calendar.CalendarProviderStandIn
import stubs.server.MakerServerStandIn

class AndroidHostApp : BaseApp() {
    override fun onCreate() {
        MakerServerStandIn.start()
        CalendarProviderStandIn.install()
        // Android starts only the providers declared for this process, sorted by initOrder; this
        // creates every provider in the package in the order listed.
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        // The arouter-compiler classes, registered through the entry the arouter-register build plugin calls; and
        // ARouter not yet started, as in a new process, so BaseApp starts it on this Application.
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        for (name in listOf("Root\$\$smclass", "Providers\$\$smclass", "Root\$\$arouterapi", "Providers\$\$arouterapi"))
            register.invoke(null, "com.alibaba.android.arouter.routes.ARouter\$\$$name")
        val hasInit = ARouter::class.java.getDeclaredField("hasInit").apply { isAccessible = true }
        hasInit.setBoolean(null, false)
        super.onCreate()
        // Robolectric ends a test's app even while BaseApp's init thread still runs, which a device never does to a
        // live process; ARouter's start then fails and Bugly's crash handler ends the JVM. Waits for that start.
        val end = System.currentTimeMillis() + 10000
        while (!hasInit.getBoolean(null) && System.currentTimeMillis() < end) Thread.sleep(5)
    }
}
