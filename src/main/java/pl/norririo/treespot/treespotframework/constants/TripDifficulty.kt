/*
 * Maps trip difficulty to levels 0 through 3, with UNDEFINED at zero.
 */
package pl.norririo.treespot.treespotframework.constants

import pl.norririo.treespot.core.converters.EnumConverter

enum class TripDifficulty(private val level: Int) {
    UNDEFINED(0),
    EASY(1),
    MEDIUM(2),
    HARD(3);

    /**
     * Yields the level, so HARD prints as "3".
     */
    override fun toString(): String {
        return level.toString()
    }

    companion object {
        /**
         * Passes the level as text, the same form toString produces.
         */
        fun fromInt(level: Int): TripDifficulty {
            return EnumConverter(UNDEFINED).convert(values(), level.toString()) as TripDifficulty
        }
    }
}
