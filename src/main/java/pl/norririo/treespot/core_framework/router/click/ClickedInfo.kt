/*
 * Result of a map click: the matched segment ids and the closest point.
 */
package pl.norririo.treespot.core_framework.router.click

import com.google.android.gms.maps.model.LatLng

data class ClickedInfo(val segmentIds: List<Int>,
                       val closestPoint: LatLng)
