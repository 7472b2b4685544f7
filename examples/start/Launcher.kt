package start

import android.os.Looper
import kotlin.system.exitProcess
import org.junit.runner.JUnitCore
import org.robolectric.Shadows.shadowOf

/**
 * The start: runs the app, or one SDK's example, under Robolectric, which needs a JUnit runner to
 * set up Android. `mvn -q test-compile exec:exec -Dstart=app|camera|activation|update|feedback|passport`
 */
fun main(args: Array<String>) {
    val name = args.firstOrNull() ?: "app"
    val target = Class.forName("start." + name.replaceFirstChar { it.uppercase() } + "Start")
    val result = JUnitCore.runClasses(target)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

/** Runs the main looper until the condition holds, for at most ten seconds. */
fun runUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
