/*
 * Stand-in for the Play Store's install-referrer service, which the device (Robolectric) lacks:
 * it installs a Play Store package new enough for InstallReferrerClient, declares the service,
 * and binds it to a binder that answers the referrer it was given. Without install the service
 * is absent.
 */
package stubs

import android.app.Application
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Bundle
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import org.robolectric.Shadows.shadowOf

object PlayStoreReferrerService {
    val SERVICE = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")

    fun install(app: Application, referrer: String?) {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = SERVICE.packageName; longVersionCode = 80837300 })
        pm.addServiceIfNotPresent(SERVICE)
        pm.addIntentFilterForService(SERVICE, IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"))
        shadowOf(app).setComponentNameAndServiceForBindService(SERVICE, object : IGetInstallReferrerService.Stub() {
            override fun c(request: Bundle) = Bundle().apply { putString("install_referrer", referrer) }
        })
    }
}
