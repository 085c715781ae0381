// Stand-in for Android's process start under Robolectric: Android creates the content providers of the
// merged manifest before Application.onCreate, Robolectric does not. This does that, adds the device's calendar
// provider (a stand-in), points the app's "maker.server" setting at the local server stand-in, then runs BaseApp.
package stubs.host

import android.content.ContentProvider
import android.content.pm.PackageManager
import com.jalbedor.module.base.BaseApp
import org.robolectric.Robolectric
import stubs.calendar.CalendarProviderStandIn
import stubs.server.MakerServerStandIn

class AndroidHostApp : BaseApp() {
    override fun onCreate() {
        MakerServerStandIn.start()
        CalendarProviderStandIn.install()
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        super.onCreate()
    }
}
