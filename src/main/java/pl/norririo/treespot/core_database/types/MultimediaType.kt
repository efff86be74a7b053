/*
 * Multimedia kinds keyed by integer codes. toString renders the code as text, and fromInt turns
 * its argument into the same form (7 becomes "7") before handing it to EnumConverter with ERROR.
 */
package pl.norririo.treespot.core_database.types

import pl.norririo.treespot.core.converters.EnumConverter

enum class MultimediaType(val value: Int, val text: String) {
    IMAGE(1, "photo"),
    SOUND(3, "sound"),
    YOUTUBE(7, "youtube"),
    OLD_PHOTO(8, "oldphoto"),
    PANORAMA(4,"panorama"),
    ERROR(-1, "error");

    override fun toString(): String {
        return value.toString()
    }

    companion object {
        fun fromInt(int: Int): MultimediaType {
            return EnumConverter(ERROR).convert(values(), int.toString())
        }
    }
}
