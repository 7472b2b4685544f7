package R5

internal object RandomText {
    private val chars = ('a'..'z') + ('A'..'Z') + ('0'..'9')

    fun randomString(length: Int) = (1..length).map { chars.random() }.joinToString("")
}
