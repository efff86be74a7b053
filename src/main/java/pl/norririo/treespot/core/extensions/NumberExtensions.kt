/*
 * Unit conversions that use integer division, so remainders are dropped.
 */
package pl.norririo.treespot.core.extensions

fun Long.millisToSeconds() = if (this != 0L) this / 1000 else 0L
fun Long.secondsToMinutes() = if (this != 0L) this / 60 else 0L
fun Long.secondToHours() = if (this != 0L) secondsToMinutes() / 60 else 0L
fun Long.secondToDays() = if (this != 0L) secondToHours() / 24 else 0L
/**
 * Uses 30-day months, so 2,592,000 seconds gives 30 days, which is 1 month.
 */
fun Long.secondToMonths() = if (this != 0L) secondToDays() / 30 else 0L

fun Int.toMilis() = this * 1000
fun Long.toMilis() = this * 1000L
