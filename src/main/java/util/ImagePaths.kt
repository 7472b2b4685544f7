package util

import java.io.File
import nl.cylator.app.App

object ImagePaths {
    /** The path of name.extension in folder (created if missing) under the app's files dir. */
    fun createFilePath(folder: String, name: String, extension: String): String {
        val dir = File(App.getContext().filesDir, folder).apply { mkdirs() }
        return File(dir, "$name.$extension").path
    }
}
