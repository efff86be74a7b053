/*
 * Formats distances, elevations and durations by passing them to the value formatter held in the
 * application's global settings. The output follows whichever formatter those settings hold at the
 * time of the call.
 */
package pl.norririo.treespot.core_framework.extensions

import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication

fun Number.toDistanceStringFormat(): String = BaseTreespotApplication.settings.valuesFormatter.toDistanceString(this)

fun Number.toElevationStringFormat(): String = BaseTreespotApplication.settings.valuesFormatter.toElevationStringFormat(this)

fun Int.toDurationStringFormat(): String = BaseTreespotApplication.settings.valuesFormatter.toDurationStringFormat(this)
