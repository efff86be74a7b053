/*
 * A parcelable graph node entity with a position, an elevation, and the segments that touch it.
 * segmentToNode chooses a segment that connects this node to another one.
 */
package pl.norririo.treespot.core_framework.router

import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng

import kotlinx.android.parcel.Parcelize

import pl.norririo.treespot.core.database.Entity
import pl.norririo.treespot.core_database.types.RouteNodeType

@Parcelize
class RouteNode(var position: LatLng? = null, var elevation: Double = 0.0, override val id: Int) : Entity(id), Parcelable{
    var distance = 0.0
    var previous: RouteNode? = null
    val segments = ArrayList<RouteSegment>()
    var type = RouteNodeType.ERROR

    /**
     * Scans the segments in order and keeps the lowest-weight one whose start or end id matches
     * node; on equal weights the first one stays. If a segment's middle node has the same type as
     * node, it returns at once by asking that middle node for its segment back to this node.
     * Example: weights 5 and then 3, both ending at node, give the weight-3 segment.
     */
    fun segmentToNode(node: RouteNode): RouteSegment? {
        var bestRouteSegment: RouteSegment? = null
        segments.forEach {
            if (it.middleNode?.type == node.type) {
                return (it.middleNode!!.segmentToNode(this))
            }
            if ((it.endNode?.id == node.id && (bestRouteSegment == null || it.weight < bestRouteSegment!!.weight)) || (it.startNode?.id == node.id && (bestRouteSegment == null || it.weight < bestRouteSegment!!.weight))) {
                bestRouteSegment = it
            }
        }
        return bestRouteSegment
    }
}
