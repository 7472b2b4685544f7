package start

import kotlin.system.exitProcess
import org.junit.runner.JUnitCore

/**
 * The start: runs the app, or one SDK's example, under Robolectric, which needs a JUnit runner to
 * set up Android. `mvn -q test-compile exec:exec -Dstart=app|camera|feedback|passport`
 */
fun main(args: Array<String>) {
    val name = args.firstOrNull() ?: "app"
    val target = Class.forName("start." + name.replaceFirstChar { it.uppercase() } + "Start")
    val result = JUnitCore.runClasses(target)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
