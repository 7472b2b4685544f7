/*
 * Builds TLS socket factories that trust only the certificates in a PKCS12 file; trustStore must
 * be set before createSocketFactory, or reading the lateinit field throws.
 */
package security

import java.io.File
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory

object SslSocketFactoryProvider {
    /** A PKCS12 trust store with the certificate the app trusts, and its password. */
    lateinit var trustStore: File
    var trustStorePassword = ""

    fun createSocketFactory(): SSLSocketFactory {
        val store = KeyStore.getInstance("PKCS12")
        trustStore.inputStream().use { store.load(it, trustStorePassword.toCharArray()) }
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trust.init(store)
        // No key managers are passed, so no client certificate is offered.
        return SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }.socketFactory
    }
}
