/*
 * Stand-in for the part of the device's PackageManager that Robolectric leaves out: the check
 * that a uid's package is signed by a given certificate. It compares the certificate (or its
 * SHA-256) with the signatures of the packages installed for that uid. robolectric.properties
 * puts it in place.
 */
package stubs

import android.content.pm.PackageManager
import java.security.MessageDigest
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplicationPackageManager

@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
class SigningPackageManager : ShadowApplicationPackageManager() {
    @Implementation
    protected fun hasSigningCertificate(uid: Int, certificate: ByteArray, type: Int): Boolean =
        getPackagesForUid(uid).orEmpty().any { pkg ->
            getPackageInfo(pkg, PackageManager.GET_SIGNATURES)?.signatures.orEmpty().any {
                val cert = it.toByteArray()
                val given = if (type == PackageManager.CERT_INPUT_SHA256) MessageDigest.getInstance("SHA-256").digest(cert) else cert
                given.contentEquals(certificate)
            }
        }
}
