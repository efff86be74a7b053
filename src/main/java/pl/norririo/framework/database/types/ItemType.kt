/*
 * Lists item kinds, each carrying a text value that toString returns, so PLACE prints as "object".
 */
package pl.norririo.framework.database.types

import pl.norririo.treespot.core.converters.EnumConverter

enum class ItemType(val text: String) {
    PLACE("object"),
    TRIP("trip"),
    EVENT("event"),
    ARTICLE("article"),
    ERROR("error");

    override fun toString(): String {
        return text
    }

    companion object {
        fun fromString(string: String): ItemType {
            // Passes ERROR together with all entries to EnumConverter.
            return EnumConverter(ERROR).convert(values(), string)
        }
    }
}
