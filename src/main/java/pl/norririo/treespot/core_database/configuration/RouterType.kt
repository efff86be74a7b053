/*
 * Routing mode: NONE means routing is off, and any other value means on.
 */
package pl.norririo.treespot.core_database.configuration

enum class RouterType {
    NAVIGATION,
    GPX,
    NONE;

    fun isOff() = this == NONE

    fun isOn() = this != NONE
}
