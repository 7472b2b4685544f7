/*
 * Reads the system clock and default time zone to produce a start-of-day date, an ISO UTC instant,
 * HH:mm time strings and epoch seconds as text.
 */
package com.oblanor.oblanor_android_sdk.core.time

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Date

internal class TimeProvider {
    /**
     * Gives today at 00:00 in the default zone, not the current moment.
     */
    fun getInstantDate(): LocalDateTime =
        LocalDate.now().atStartOfDay()


    /**
     * Gives ISO-8601 UTC text ending in Z.
     */
    fun getInstantDateTimeUTCDate(): String =
        Date().toInstant().toString()

    /**
     * Input must be exactly HH:mm, such as "09:30", or parse throws DateTimeParseException.
     */
    fun getStringCustomHourFormattedHHmm(hour:String):String =
        LocalTime.parse(hour, DateTimeFormatter.ofPattern("HH:mm"))
            .toString()

    /**
     * Formatting and then parsing again drops the seconds, so 14:05:37 becomes "14:05".
     */
    fun getStringInstantHourFormattedHHmm():String =
        LocalTime.parse(LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")))
            .toString()

    fun getStringEpochSecond():String =
        Instant.now().epochSecond.toString()

}
