/*
 * Declares how distances, elevations and integer durations become display strings.
 */
package pl.norririo.treespot.core.formatter

interface ValuesFormatter {

    fun toDistanceString(value: Number): String
    fun toElevationStringFormat(value: Number): String
    fun toDurationStringFormat(value: Int): String
}
