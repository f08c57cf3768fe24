/*
 * Stand-in for the API server that mints handoff tokens: HTTPS on localhost with a self-signed
 * certificate (made by the JDK's keytool) that this run trusts. POST
 * /api/auth/handoff/concessao/token with {"concessao": value} answers 200 {"token": "h1_" + the
 * URL-safe Base64 of the value's SHA-256}, and 400 when concessao is missing.
 */
package stubs

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import java.security.MessageDigest
import java.util.Base64
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import org.json.JSONObject

class HandoffApiServer : AutoCloseable {
    /** Open for a caller that serves other replies under the same certificate. */
    val server: HttpsServer

    /** The API origin that a grant names. */
    val origin: String

    init {
        val pass = "handoff".toCharArray()
        val store = File.createTempFile("handoff-api", ".p12").apply { delete(); deleteOnExit() }
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        val made = ProcessBuilder(keytool, "-genkeypair", "-keystore", store.path, "-storetype", "PKCS12",
            "-storepass", String(pass), "-alias", "api", "-keyalg", "EC", "-validity", "1",
            "-dname", "CN=localhost", "-ext", "SAN=dns:localhost").start().waitFor()
        check(made == 0) { "keytool failed" }
        val keys = KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, pass) } }
        val tls = SSLContext.getInstance("TLS")
        tls.init(
            KeyManagerFactory.getInstance("PKIX").apply { init(keys, pass) }.keyManagers,
            TrustManagerFactory.getInstance("PKIX").apply { init(keys) }.trustManagers, null)
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.socketFactory)
        server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.httpsConfigurator = HttpsConfigurator(tls)
        server.createContext("/api/auth/handoff/concessao/token") { ex ->
            val value = runCatching { JSONObject(String(ex.requestBody.readBytes())).getString("concessao") }.getOrNull()
            val (status, body) = when {
                ex.requestMethod != "POST" -> 405 to "{}"
                value == null -> 400 to """{"error":"concessao missing"}"""
                else -> 200 to JSONObject().put("token", token(value)).toString()
            }
            val bytes = body.toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        origin = "https://localhost:${server.address.port}"
    }

    override fun close() = server.stop(0)

    companion object {
        fun token(value: String): String = "h1_" + Base64.getUrlEncoder().withoutPadding()
            .encodeToString(MessageDigest.getInstance("SHA-256").digest(value.toByteArray()))
    }
}
