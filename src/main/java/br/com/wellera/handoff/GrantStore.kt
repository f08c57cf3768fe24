/*
 * Keeps the handoff grant in the app's private SharedPreferences: the owner, the API origin, the
 * concession value and the time it was written. HandoffProvider reads the origin and value to
 * mint a token; handoffGrantState reads the owner and time. A null owner clears the grant.
 */
package br.com.wellera.handoff

import android.content.Context

class GrantStore(ctx: Context) {
    data class Grant(val apiBaseUrl: String, val value: String)

    private val prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun write(owner: String?, apiOrigin: String?, token: String?) {
        val edit = prefs.edit().clear()
        if (owner != null) {
            edit.putString(OWNER, owner).putString(ORIGIN, apiOrigin).putString(VALUE, token)
                .putLong(UPDATED_AT, System.currentTimeMillis())
        }
        edit.commit()
    }

    /** Null unless both the origin and the concession value are stored. */
    fun read(): Grant? {
        val origin = prefs.getString(ORIGIN, null) ?: return null
        val value = prefs.getString(VALUE, null) ?: return null
        return Grant(origin, value)
    }

    fun state(): Pair<String, Long>? =
        prefs.getString(OWNER, null)?.let { it to prefs.getLong(UPDATED_AT, 0L) }

    private companion object {
        const val PREFS = "br.com.wellera.handoff.grant"
        const val OWNER = "owner"
        const val ORIGIN = "apiOrigin"
        const val VALUE = "value"
        const val UPDATED_AT = "updatedAt"
    }
}
