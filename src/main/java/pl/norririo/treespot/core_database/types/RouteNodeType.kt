/*
 * Marks a route node as ordinary, start, finish or error.
 */
package pl.norririo.treespot.core_database.types

enum class RouteNodeType {
    NORMAL, START, FINISH, ERROR
}
