/*
 * The start: does the Expo host's part for IbpdAndroidHandoff on the device (Robolectric) and no
 * more. It finds the module through expo-module.config.json, hands it the app context of
 * br.com.gardera.membros, starts the Play Store referrer and API stand-ins, calls the four
 * functions by name and prints each result or rejection code; then, as the vetted app, it queries
 * content://br.com.gardera.membros.handoff/token and prints the token. Arguments, all optional:
 *   mvn -q test -Dtest=HandoffExample -Dreferrer=utm_source=site -Downer=ana -Dconcessao=c-42 [-Dorigin=http://x]
 */
package example

import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import android.os.Looper
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.modules.Module
import java.io.File
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder
import stubs.HandoffApiServer
import stubs.PlayStoreReferrerService

@RunWith(RobolectricTestRunner::class)
class HandoffExample {
    @Test
    fun run() = HandoffApiServer().use { api ->
        val app = RuntimeEnvironment.getApplication()
        PlayStoreReferrerService.install(app, System.getProperty("referrer", "utm_source=example"))
        val modules = JSONObject(File("expo-module.config.json").readText()).getJSONObject("android").getJSONArray("modules")
        val module = Class.forName(modules.getString(0)).getDeclaredConstructor().newInstance() as Module
        module.appContext = AppContext(app)
        val js = module.definition()
        fun call(function: String, vararg args: Any?) {
            val promise = js.call(function, *args)
            shadowOf(Looper.getMainLooper()).idle()
            println("$function: " + (promise.error?.code ?: promise.value))
        }
        call("getInstallReferrer")
        call("setHandoffGrant", System.getProperty("owner", "member"), System.getProperty("origin", api.origin),
            System.getProperty("concessao", "concessao-1"))
        call("handoffGrantState")
        call("queryHandoffProvider")

        // The vetted app: the caller package and signer that the manifest's policy names.
        val vetted = "br.com.gardera.membros.sideload"
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = vetted; signatures = arrayOf(Signature("sideload-signer".toByteArray()))
        })
        shadowOf(app.packageManager).setPackagesForUid(VETTED_UID, vetted)
        ShadowBinder.setCallingUid(VETTED_UID)
        app.contentResolver.query(Uri.parse("content://br.com.gardera.membros.handoff/token"), null, null, null, null).use {
            println("provider token: " + if (it != null && it.moveToFirst()) it.getString(0) else null)
        }
    }

    private companion object {
        const val VETTED_UID = 10_042
    }
}
