/*
 * Lists planner kinds, each with a text equal to its own name.
 */
package pl.norririo.framework.database.types

enum class PlannerType(val text: String) {
    REGULAR_TREESPOT("REGULAR_TREESPOT"),
    STORE("STORE"),
    DISCOUNT("DISCOUNT"),
    USER_PLACES("USER_PLACES")
}
