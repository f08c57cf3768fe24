package br.com.wellera.handoff

import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.RemoteException
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import expo.modules.kotlin.AppContext
import com.sun.net.httpserver.HttpServer
import expo.modules.kotlin.Promise
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder
import stubs.HandoffApiServer
import stubs.PlayStoreReferrerService

@RunWith(RobolectricTestRunner::class)
class HandoffJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val pm = shadowOf(app.packageManager)
    private val js = AndroidHandoffModule().apply { appContext = AppContext(app) }.definition()
    private val api = HandoffApiServer()

    @After
    fun stop() = api.close()

    /**
     * Idling the main looper lets work the function posts there run before the promise is read.
     */
    private fun call(function: String, vararg args: Any?): Promise =
        js.call(function, *args).also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Gives the rejection code if there is one, otherwise the resolved value, which is null when
     * the body returned Unit.
     */
    private fun outcome(function: String, vararg args: Any?) = call(function, *args).let { it.error?.code ?: it.value }

    /** Makes the binder caller a uid of the given packages, each signed with the given certificate. */
    private fun callAs(cert: String, vararg packages: String) {
        // Each package is signed with the bytes of cert, and SigningPackageManager compares
        // against these signatures.
        packages.forEach { pkg ->
            pm.installPackage(PackageInfo().apply { packageName = pkg; signatures = arrayOf(Signature(cert.toByteArray())) })
        }
        pm.setPackagesForUid(CALLER_UID, *packages)
        ShadowBinder.setCallingUid(CALLER_UID)
    }

    /**
     * Returns null for a null cursor, "" for an empty cursor, and otherwise the first column of
     * the first row.
     */
    private fun providerToken(path: String = "token"): String? =
        app.contentResolver.query(Uri.parse("content://br.com.gardera.membros.handoff/$path"), null, null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else "" }

    @Test
    fun installReferrerComesFromTheStoreAndFailsWithoutIt() {
        // Before install there is no Play Store service, so the call rejects.
        assertEquals("ERR_HANDOFF_REFERRER", outcome("getInstallReferrer"))
        PlayStoreReferrerService.install(app, "utm_source=site")
        assertEquals("utm_source=site", outcome("getInstallReferrer"))
        PlayStoreReferrerService.install(app, null)
        // A null referrer from the service resolves to "" rather than rejecting.
        assertEquals("", outcome("getInstallReferrer"))
        // The store's service fails its answer.
        shadowOf(app).setComponentNameAndServiceForBindService(PlayStoreReferrerService.SERVICE,
            object : IGetInstallReferrerService.Stub() { override fun c(request: Bundle): Bundle = throw RemoteException("down") })
        assertEquals("ERR_HANDOFF_REFERRER", outcome("getInstallReferrer"))
    }

    @Test
    fun grantIsStoredReadAndCleared() {
        // The plain-http origin is refused, and the following null state shows that nothing was
        // stored.
        assertEquals("ERR_HANDOFF_ORIGIN", outcome("setHandoffGrant", "ana", "http://localhost", "c-1"))
        assertNull(outcome("handoffGrantState"))
        // This is a Double because the state map reports updatedAt as a Double.
        val before = System.currentTimeMillis().toDouble()
        assertNull(outcome("setHandoffGrant", "ana", api.origin, "c-1"))
        val state = outcome("handoffGrantState") as Map<*, *>
        assertEquals("ana", state["owner"])
        assert((state["updatedAt"] as Double) >= before)
        // A null owner clears the whole grant.
        call("setHandoffGrant", null, null, null)
        assertNull(outcome("handoffGrantState"))
    }

    @Test
    fun vettedAppGetsATokenMintedFromTheGrant() {
        call("setHandoffGrant", "ana", api.origin, "c-1")
        callAs(SIGNER, VETTED)
        assertEquals(HandoffApiServer.token("c-1"), providerToken())
        // Any path other than token yields a null cursor.
        assertNull(providerToken("token/x"))
    }

    @Test
    fun queryHandoffProviderReadsTheSideloadProvider() {
        // The steps are: no provider at VETTED.handoff, then a provider refusing a non-vetted
        // caller, then a vetted caller with no grant (null), then the minted token, and finally
        // the sideload setting removed.
        assertEquals("ERR_HANDOFF_NOT_INSTALLED", outcome("queryHandoffProvider"))
        Robolectric.buildContentProvider(HandoffProvider::class.java).create("$VETTED.handoff")
        assertEquals("ERR_HANDOFF_DENIED", outcome("queryHandoffProvider"))
        callAs(SIGNER, VETTED)
        assertNull(outcome("queryHandoffProvider"))
        call("setHandoffGrant", "ana", api.origin, "c-1")
        assertEquals(HandoffApiServer.token("c-1"), outcome("queryHandoffProvider"))
        pm.getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData.remove(SIDELOAD)
        assertEquals("ERR_HANDOFF_NOT_INSTALLED", outcome("queryHandoffProvider"))
    }

    @Test
    fun callerGateRefusesAllButTheVettedApp() {
        call("setHandoffGrant", "ana", api.origin, "c-1")
        // The three callers are a wrong package, the vetted package sharing its uid with another,
        // and a wrong signer.
        for (caller in listOf({ callAs(SIGNER, "other.app") }, { callAs(SIGNER, VETTED, "other.app") }, { callAs("other-signer", VETTED) })) {
            caller()
            assertThrows(SecurityException::class.java) { providerToken() }
        }
        callAs(SIGNER, VETTED)
        // A malformed digest empties the whole pin list, so even the vetted caller is refused.
        pm.getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData.putString(PINS, "4bf0")
        assertThrows(SecurityException::class.java) { providerToken() }
    }

    @Test
    fun failedExchangeGivesAnEmptyCursor() {
        callAs(SIGNER, VETTED)
        val valid = """{"token":"${HandoffApiServer.token("c-1")}"}"""
        fun serve(server: HttpServer, path: String, body: String) = server.createContext("$path$MINT") {
            it.sendResponseHeaders(200, 0)
            it.responseBody.use { out -> out.write(body.toByteArray()) }
        }
        // GrantStore is written directly, so origins that setHandoffGrant would refuse are still
        // stored. Each failure must give an empty cursor: plain http, a missing path, a short
        // token, and a body padded to 4097 characters.
        val plain = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply { start() }
        serve(plain, "", valid)
        serve(api.server, "/bad", """{"token":"h1_short"}""")
        serve(api.server, "/big", valid.padEnd(4097))
        val origins = listOf("http://localhost:${plain.address.port}", "${api.origin}/missing", "${api.origin}/bad", "${api.origin}/big")
        for (origin in origins) {
            GrantStore(app).write("ana", origin, "c-1")
            assertEquals(origin, "", providerToken())
        }
        plain.stop(0)
    }

    private companion object {
        const val MINT = "/api/auth/handoff/concessao/token"
        /**
         * This matches the uid that callAs assigns and ShadowBinder reports.
         */
        const val CALLER_UID = 10_042
        const val VETTED = "br.com.gardera.membros.sideload"
        const val SIGNER = "sideload-signer"
        /**
         * These are the meta-data keys that HandoffConfig reads.
         */
        const val SIDELOAD = "br.com.wellera.handoff.SIDELOAD_PACKAGE"
        const val PINS = "br.com.wellera.handoff.CALLER_SHA256"
    }
}
