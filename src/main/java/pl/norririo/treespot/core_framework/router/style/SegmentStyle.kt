/*
 * Value describing how one segment line is drawn; equality covers all four fields.
 */
package pl.norririo.treespot.core_framework.router.style

import pl.norririo.treespot.core_database.configuration.LineType

data class SegmentStyle(
    val color: Int,
    val backgroundColor: Int,
    val width: Float = 2f,
    val lineType: LineType
)
