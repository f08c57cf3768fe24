/*
 * Reads the handoff settings from the <meta-data> of the app's <application> in its manifest:
 * the sideload package whose provider queryHandoffProvider asks, and the policy of HandoffProvider
 * (the one package allowed to query it and the SHA-256 digests of its signing certificate, given
 * as hex, colons allowed, comma-separated). A missing or malformed setting gives null or an empty
 * list, so the caller gate fails closed.
 */
package br.com.wellera.handoff

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

object HandoffConfig {
    private const val SIDELOAD_PACKAGE = "br.com.wellera.handoff.SIDELOAD_PACKAGE"
    private const val CALLER_PACKAGE = "br.com.wellera.handoff.CALLER_PACKAGE"
    private const val CALLER_SHA256 = "br.com.wellera.handoff.CALLER_SHA256"
    private val SHA256_HEX = Regex("^[0-9A-Fa-f]{64}$")

    private fun metaData(ctx: Context): Bundle? =
        ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA).metaData

    fun sideloadPackage(ctx: Context): String? =
        metaData(ctx)?.getString(SIDELOAD_PACKAGE)?.takeIf { it.isNotBlank() }

    fun providerPolicy(ctx: Context): Pair<String?, List<ByteArray>> {
        val meta = metaData(ctx)
        val pkg = meta?.getString(CALLER_PACKAGE)?.takeIf { it.isNotBlank() }
        val hex = meta?.getString(CALLER_SHA256).orEmpty().split(',')
            .map { it.trim().replace(":", "") }.filter { it.isNotEmpty() }
        // One malformed digest empties the whole list.
        if (!hex.all { SHA256_HEX.matches(it) }) return pkg to emptyList()
        return pkg to hex.map { h -> ByteArray(32) { h.substring(2 * it, 2 * it + 2).toInt(16).toByte() } }
    }
}
