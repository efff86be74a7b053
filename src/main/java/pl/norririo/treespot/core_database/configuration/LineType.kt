/*
 * Styles a route line can use, chosen through AbstractRouterSettings.lineStyle.
 */
package pl.norririo.treespot.core_database.configuration

enum class LineType {
    NORMAL, DASHED, DOTTED
}
