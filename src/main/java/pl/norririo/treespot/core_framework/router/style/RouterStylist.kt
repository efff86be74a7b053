/*
 * Turns route segments into per-id style lists. Every subclass writes into the base class's single
 * mutable map and returns that same map, so repeated calls on one instance keep older entries.
 * Subclasses differ only in colour source: the segment, a fixed value, a per-id table or random
 * draws.
 */
package pl.norririo.treespot.core_framework.router.style

import android.graphics.Color
import pl.norririo.treespot.core_database.configuration.LineType
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.router.RouteSegment

sealed class RouterStylist {
    /**
     * Callers get this map itself, not a copy, so later calls change a map they already hold.
     */
    val map: MutableMap<Int, List<SegmentStyle>> = HashMap()

    abstract fun generateSegmentStyles(segments: List<RouteSegment>): Map<Int, List<SegmentStyle>>

    class BasicStyling : RouterStylist() {
        override fun generateSegmentStyles(segments: List<RouteSegment>): Map<Int, List<SegmentStyle>> {
            segments.forEach {
                // Example: colour 0x80FF8800 masks to 0xFF8800, formats as "#FF8800" and parses
                // back to opaque 0xFFFF8800.
                val segmentStyle = SegmentStyle(
                    // alpha is dropped, only the RGB part of the segment colour is used
                    color = Color.parseColor(String.format("#%06X", 0xFFFFFF and it.color)),
                    backgroundColor = 0,
                    lineType = BaseTreespotApplication.settings.databaseSettings.routerSettings.lineStyle
                )
                // With duplicate ids in the input, the last segment's style wins.
                map[it.id] = listOf(segmentStyle)
            }
            return map
        }
    }

    /**
     * The colour is used as given, alpha included, and width defaults to 6 rather than the style
     * default of 2.
     */
    class OneColorStyling(private val selectedColor: Int, private val width: Float = 6f) : RouterStylist() {
        override fun generateSegmentStyles(segments: List<RouteSegment>): Map<Int, List<SegmentStyle>> {
            segments.forEach {
                val segmentStyle = SegmentStyle(
                    backgroundColor = 0,
                    width = width,
                    color = selectedColor,
                    lineType = LineType.NORMAL
                )
                map[it.id] = listOf(segmentStyle)
            }
            return map
        }
    }

    class ParamStyling(
        private val paramMap: Map<Int, IntArray>,
        val width: Float = 2f,
        private val disableSameColorsInSegment: Boolean = false,
        val showIfNoParam: Boolean = true
    ) : RouterStylist() {
        override fun generateSegmentStyles(segments: List<RouteSegment>): Map<Int, List<SegmentStyle>> {
            segments.forEach {
                // An id missing from the table takes the fallback below; an id mapped to an empty
                // array gets an empty style list instead.
                val styles = paramMap[it.id]?.let { paramList ->
                    // a set collapses repeated colours within one segment
                    val mutableStyles = if (disableSameColorsInSegment) {
                        // With the set, the returned list follows hash order, not the array order.
                        hashSetOf<SegmentStyle>()
                    } else {
                        arrayListOf<SegmentStyle>()
                    }
                    // Alpha is masked off before each style is built, so colours differing only in
                    // alpha give equal styles and merge when the set is used.
                    paramList.forEach { color ->
                        val beginningStyle = SegmentStyle(
                            color = Color.parseColor(String.format("#%06X", 0xFFFFFF and color)),
                            backgroundColor = 0,
                            width = width,
                            lineType = BaseTreespotApplication.settings.databaseSettings.routerSettings.lineStyle
                        )
                        mutableStyles.add(beginningStyle)
                    }
                    mutableStyles.toList()
                } ?: run {
                    if (showIfNoParam) {
                        // The fallback is white at alpha 120 of 255 with the default width, not
                        // the configured one.
                        val beginningStyle = SegmentStyle(
                            color = Color.argb(120, 255, 255, 255),
                            backgroundColor = 0,
                            lineType = BaseTreespotApplication.settings.databaseSettings.routerSettings.lineStyle
                        )
                        mutableListOf<SegmentStyle>(
                            beginningStyle
                        )
                    } else {
                        // Without an entry here, a style stored for this id by an earlier call
                        // stays in the map.
                        null
                    }
                }
                styles?.let { style ->
                    map[it.id] = style
                }
            }
            return map
        }
    }


    class TestStyling : RouterStylist() {
        override fun generateSegmentStyles(segments: List<RouteSegment>): Map<Int, List<SegmentStyle>> {
            segments.forEach {
                // Each channel falls in 0 to 255, since the random value is below 1 and the
                // product with 256 truncates down.
                val red = (Math.random() * 256).toInt()
                val green = (Math.random() * 256).toInt()
                val blue = (Math.random() * 256).toInt()
                val beginningStyle = SegmentStyle(
                    color = Color.rgb(red, green, blue),
                    backgroundColor = 0,
                    lineType = BaseTreespotApplication.settings.databaseSettings.routerSettings.lineStyle
                )
                // Built from the same draws, with the green value also placed in the red channel.
                val endStyle = SegmentStyle(
                    color = Color.rgb(green, green, blue),
                    backgroundColor = 0,
                    lineType = BaseTreespotApplication.settings.databaseSettings.routerSettings.lineStyle
                )
                map[it.id] = listOf(beginningStyle, endStyle)
            }
            return map

        }
    }
}
