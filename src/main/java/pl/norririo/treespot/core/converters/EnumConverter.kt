/*
 * Returns the first enum constant whose toString equals the given string. If none matches or an
 * IllegalArgumentException is thrown, it returns the error value fixed at construction.
 */
package pl.norririo.treespot.core.converters

class EnumConverter<out T> (private val errorEnum: T){

    fun convert(enums: Array<@UnsafeVariance T>, string: String): T {
        return try {
            enums.firstOrNull { it.toString() == string } ?: errorEnum
        } catch ( e: IllegalArgumentException){
            errorEnum
        }
    }
}
