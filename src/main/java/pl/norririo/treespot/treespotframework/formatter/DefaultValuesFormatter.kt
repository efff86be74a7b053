/*
 * Turns raw numbers into display strings: it shows metres as metres or kilometres, shows elevation
 * through a localized resource, and shows minutes as hours plus minutes.
 */
package pl.norririo.treespot.treespotframework.formatter

import java.text.DecimalFormat

import kotlin.math.roundToInt

import pl.norririo.treespot.core.R
import pl.norririo.treespot.core.formatter.ValuesFormatter
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication

object DefaultValuesFormatter : ValuesFormatter {

    override fun toDistanceString(value: Number): String {
        val meters = value.toDouble()
        return when {
            // Rounded metres are integer-divided, so 1500 m gives 1500 / 1000 = 1, shown as "1
            // km".
            meters >= 10000 -> "${meters.roundToInt() / 1000} km"
            meters >= 1000 -> "${meters.roundToInt() / 1000} km"
            // Negative input yields an empty string.
            meters < 0 -> ""
            else -> "${meters.roundToInt()} m"
        }
    }

    override fun toElevationStringFormat(value: Number): String {
        return String.format(BaseTreespotApplication.application.getString(R.string.msg_metres_above_sea_level, value.toInt()))
    }

    override fun toDurationStringFormat(value: Int): String {
        var empty = ""
        val format = DecimalFormat("#.##")
        // Exactly 60 stays "60 min". 61 gives "1 h 1 min", and 120 gives "2 h" because a zero
        // minute part is left out.
        if (value > 60) {
            val hours = value / 60
            val minutes = value - hours * 60
            empty = "${format.format(hours)} h"
            if (minutes > 0) {
                empty += " $minutes min"
            }
        } else {
            empty = "$value min"
        }
        return empty
    }
}
