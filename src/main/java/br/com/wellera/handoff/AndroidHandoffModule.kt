/*
 * Exposes an Expo native module named IbpdAndroidHandoff to JavaScript with four async functions:
 * reading the install referrer, asking a sideload package's content provider for a token, storing
 * a grant, and reading grant state. The referrer call opens a fresh InstallReferrerClient per
 * request and routes every outcome through settle, so each promise settles once and the connection
 * ends. The provider query takes its package name from HandoffConfig, and the grant functions
 * build a new GrantStore per call.
 */
package br.com.wellera.handoff

import android.content.Context
import android.net.Uri
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import expo.modules.kotlin.Promise
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import java.util.concurrent.atomic.AtomicBoolean

class AndroidHandoffModule : Module() {
  /**
   * Throws when no React context is attached, so every function using it rejects with
   * ERR_HANDOFF_CONTEXT.
   */
  private fun getContext(): Context =
    appContext.reactContext?.applicationContext
      ?: throw CodedException("ERR_HANDOFF_CONTEXT", "No context", null)

  /** Runs fn at most once, then ends the referrer client connection. */
  private fun settle(settled: AtomicBoolean, client: InstallReferrerClient, fn: () -> Unit) {
    // Only the first caller among setup-finished, disconnected and a thrown startConnection wins;
    // later ones do nothing, and endConnection errors are swallowed.
    if (settled.compareAndSet(false, true)) {
      try { fn() } finally {
        try { client.endConnection() } catch (e: Exception) {}
      }
    }
  }

  override fun definition() = ModuleDefinition {
    Name("IbpdAndroidHandoff")

    // --- Install Referrer API (one-shot)
    AsyncFunction("getInstallReferrer") { promise: Promise ->
      val client = InstallReferrerClient.newBuilder(getContext()).build()
      val settled = AtomicBoolean(false)
      try {
        client.startConnection(object : InstallReferrerStateListener {
          override fun onInstallReferrerSetupFinished(responseCode: Int) {
            settle(settled, client) {
              // A missing referrer resolves as an empty string rather than null.
              if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                try {
                  promise.resolve(client.installReferrer?.installReferrer ?: "")
                } catch (e: Exception) {
                  promise.reject(CodedException("ERR_HANDOFF_REFERRER", "Referrer read failed", null))
                }
              } else {
                promise.reject(CodedException("ERR_HANDOFF_REFERRER", "Referrer unavailable: $responseCode", null))
              }
            }
          }
          override fun onInstallReferrerServiceDisconnected() {
            settle(settled, client) {
              promise.reject(CodedException("ERR_HANDOFF_REFERRER", "Referrer service disconnected", null))
            }
          }
        })
      } catch (e: Exception) {
        settle(settled, client) { promise.reject(CodedException("ERR_HANDOFF_REFERRER", "Referrer unavailable", null)) }
      }
    }

    // --- Query the sideload package's provider for its token (null when the cursor is empty)
    AsyncFunction("queryHandoffProvider") {
      val pkg = HandoffConfig.sideloadPackage(getContext())
        ?: throw CodedException("ERR_HANDOFF_NOT_INSTALLED", "No sideload package configured", null)
      val uri = Uri.parse("content://$pkg.handoff/token")
      val cursor = try {
        getContext().contentResolver
          .query(uri, arrayOf("token"), null, null, null)
      } catch (e: SecurityException) {
        throw CodedException("ERR_HANDOFF_DENIED", "Provider refused this app", null)
      } ?: throw CodedException("ERR_HANDOFF_NOT_INSTALLED", "Provider not found", null)
      // Only the first row's first column is read, and use closes the cursor even if reading
      // throws.
      cursor.use { if (it.moveToFirst()) it.getString(0) else null }
    }

    // --- Grant storage
    AsyncFunction("setHandoffGrant") { owner: String?, apiOrigin: String?, token: String? ->
      if (owner != null && (apiOrigin == null || !apiOrigin.startsWith("https://"))) {
        // Only a non-null owner forces an https origin; with a null owner any origin reaches
        // write.
        throw CodedException("ERR_HANDOFF_ORIGIN", "Invalid API origin", null)
      }
      GrantStore(getContext()).write(owner, apiOrigin, token)
    }
    AsyncFunction("handoffGrantState") {
      // The timestamp becomes a Double so JavaScript receives a number; no stored state yields
      // null.
      GrantStore(getContext()).state()?.let { mapOf("owner" to it.first, "updatedAt" to it.second.toDouble()) }
    }
  }
}
