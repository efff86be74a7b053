/*
 * Category kinds, each carrying a wire text and a string resource id. toString yields the text,
 * and fromString passes every constant, plus ERROR, to EnumConverter to turn incoming text back
 * into a constant.
 */
package pl.norririo.treespot.core_database.types

import pl.norririo.treespot.core.converters.EnumConverter
import pl.norririo.treespot.core_database.R

enum class CategoryType(val text: String, val textId: Int) {
    PLACE("object", R.string.category_type_object),
    TRIP("trip", R.string.category_type_trip),
    EVENT("event", R.string.category_type_event),
    ARTICLE("article", R.string.category_type_article),
    SHOW("show", R.string.category_type_error),
    ERROR("error", R.string.category_type_error);

    override fun toString(): String {
        return text
    }

    companion object {

        fun fromString(string: String): CategoryType {
            return EnumConverter(ERROR).convert(values(), string)
        }
    }
}
