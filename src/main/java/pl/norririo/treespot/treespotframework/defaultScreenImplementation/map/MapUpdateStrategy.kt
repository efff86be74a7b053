/*
 * Lists the ways the map camera can follow content. Each value turns into a string as its ordinal,
 * and fromInt maps a number back. Reordering the values therefore changes what stored numbers
 * mean.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.map

import pl.norririo.treespot.core.converters.EnumConverter

enum class MapUpdateStrategy {

    NONE,

    SEGMENTS_ANIMATED,

    SEGMENTS,

    POIS_ANIMATED,

    POIS,

    NAVIGATION_POINTS_ANIMATED,

    NAVIGATION_POINTS;

    // Serialized as the ordinal so fromInt can map it back
    override fun toString(): String {
        return this.ordinal.toString()
    }

    companion object {

        /**
         * The number becomes a string and is resolved against all the values. For example, 2 is
         * the ordinal string of SEGMENTS.
         */
        fun fromInt(i: Int) = EnumConverter(NONE).convert(MapUpdateStrategy.values(), i.toString())
    }
}
