/*
 * Tells whether a millisecond timestamp lies more than a given number of days back.
 */
package util

import java.util.concurrent.TimeUnit

object TimeUtils {
    fun nowMillis(): Long = System.currentTimeMillis()

    fun isOlderThanDays(days: Int, millis: Long): Boolean =
        nowMillis() - millis > TimeUnit.DAYS.toMillis(days.toLong())
}
