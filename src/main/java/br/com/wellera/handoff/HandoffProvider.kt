/*
 * Serves a token to one vetted app through a single query path. query first checks the caller's
 * package and signing certificate against the policy from HandoffConfig. It then reads the stored
 * grant from GrantStore and passes it to mint, which exchanges it over HTTPS and checks the
 * reply's format. A rejected caller gets a SecurityException; a missing grant or failed exchange
 * gives an empty cursor.
 */
package br.com.wellera.handoff

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Binder
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class HandoffProvider : ContentProvider() {

    override fun onCreate(): Boolean = true

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?,
    ): Cursor? {
        val ctx = context ?: return null
        // Only the exact single-segment path "token" is served: /token matches, while /token/x or
        // the root return null.
        if (uri.pathSegments != listOf(COLUMN)) return null
        // The uid is captured before clearing identity, because getCallingUid would report this
        // process afterwards.
        val uid = Binder.getCallingUid()
        // Identity is cleared so the package and policy lookups run as this app; the finally block
        // restores it even if a check throws.
        val allowed = Binder.clearCallingIdentity()
            .let { token ->
                try {
                    isAllowedCaller(ctx.packageManager, uid, HandoffConfig.providerPolicy(ctx))
                } finally {
                    Binder.restoreCallingIdentity(token)
                }
            }
        if (!allowed) throw SecurityException("IBPD handoff: caller not allowed")

        val cursor = MatrixCursor(arrayOf(COLUMN))
        // With no stored grant the caller sees an empty cursor, not null.
        val grant = GrantStore(ctx).read() ?: return cursor
        mint(grant)?.let { cursor.addRow(arrayOf(it)) }
        return cursor
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException()
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = throw UnsupportedOperationException()
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = throw UnsupportedOperationException()

    private fun mint(grant: GrantStore.Grant): String? { return try {
        val url = URL(grant.apiBaseUrl.trimEnd('/') + "/api/auth/handoff/concessao/token")
        // A non-HTTPS base URL returns null before any connection is opened.
        if (url.protocol != "https") return null
        val con = url.openConnection() as HttpURLConnection
        try {
            con.apply {
                requestMethod = "POST"; connectTimeout = TIMEOUT_MS; readTimeout = TIMEOUT_MS
                // Redirects are not followed, so a 3xx reply fails the 200 check below and yields
                // null.
                instanceFollowRedirects = false; useCaches = false; doOutput = true
                setRequestProperty("Content-Type", "application/json")
            }
            con.outputStream.use { it.write(JSONObject().put("concessao", grant.value).toString().toByteArray()) }
            if (con.responseCode != HttpURLConnection.HTTP_OK) return null
            val body = con.inputStream.use { readLimited(it, MAX_BODY) }
            // A missing "token" key gives an empty string, which fails the regex; a valid value is
            // "h1_" plus exactly 43 URL-safe characters.
            JSONObject(String(body)).optString("token").takeIf { TOKEN.matches(it) }
        } finally {
            con.disconnect()
        }
    } catch (_: Exception) {
        // Any failure, including malformed JSON or an oversized body, becomes null.
        null
    } }

    private fun readLimited(input: InputStream, limit: Int): ByteArray {
        val out = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        while (true) {
            val n = input.read(buffer)
            if (n < 0) break
            // The size is checked before writing, so with a 4096 limit a 4097-byte body throws
            // here.
            if (out.size() + n > limit) throw IllegalStateException("response too large")
            out.write(buffer, 0, n)
        }
        return out.toByteArray()
    }

    companion object {
        const val COLUMN = "token"
        private const val TIMEOUT_MS = 5000
        private const val MAX_BODY = 4096
        private val TOKEN = Regex("^h1_[A-Za-z0-9_-]{43}$")

        /** Caller gate: single package name + pinned signer digest,
         *  both configured (a missing package or empty pin list fails closed). */
        internal fun isAllowedCaller(
            pm: PackageManager,
            uid: Int,
            policy: Pair<String?, List<ByteArray>>,
        ): Boolean {
            val (pkg, pins) = policy
            if (pkg == null || pins.isEmpty()) return false
            val pkgs = pm.getPackagesForUid(uid) ?: return false
            // A uid shared by several packages is rejected even if one of them matches.
            if (pkgs.size != 1 || pkgs[0] != pkg) return false
            // One matching pin is enough; a pin whose check throws counts as no match.
            return pins.any {
                try { pm.hasSigningCertificate(uid, it, PackageManager.CERT_INPUT_SHA256) }
                catch (_: Exception) { false }
            }
        }
    }
}
