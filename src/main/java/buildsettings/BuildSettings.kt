package buildsettings

object BuildSettings {
    /** When on, sign-in connections trust only the certificate SslSocketFactoryProvider is given. */
    var useCustomSocketFactory = false
}
