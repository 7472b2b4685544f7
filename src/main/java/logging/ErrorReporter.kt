/*
 * Reports a throwable through Logger, using its class name when its message is null.
 */
package logging

object ErrorReporter {
    fun report(throwable: Throwable) {
        Logger.log(throwable, throwable.message ?: throwable.javaClass.name)
    }
}
