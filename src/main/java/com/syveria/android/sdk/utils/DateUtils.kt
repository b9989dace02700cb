package com.syveria.android.sdk.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun getStartOfDay(date: Date): Date = dayAt(date, 0, 0, 0, 0)

fun getEndOfDay(date: Date): Date = dayAt(date, 23, 59, 59, 999)

private fun dayAt(date: Date, hour: Int, minute: Int, second: Int, milli: Int): Date =
    Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, minute)
        set(Calendar.SECOND, second)
        set(Calendar.MILLISECOND, milli)
    }.time

/**
 * The same wall-clock time read in UTC: local 00:00 of a day becomes 00:00 UTC of that day.
 */
fun Date.toUtc(): Date = Date(time + TimeZone.getDefault().getOffset(time))

fun isToday(date: Date): Boolean = getStartOfDay(date) == getStartOfDay(Date())

fun isPastDate(date: Date): Boolean = date.before(Date())

fun format(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)
