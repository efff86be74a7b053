/*
 * Base class for route points that carry coordinates, elevation, zoom and a segment id. Latitude
 * and longitude default to 0.0, and every field can be overridden.
 */
package pl.norririo.treespot.core_framework.router.base

import pl.norririo.treespot.core.database.Entity

abstract class BaseRoutePoint(open var latitude: Double = 0.0,
                              open var longitude: Double = 0.0,
                              open var elevation: Double,
                              open var zoom: Int,
                              open var segmentId: Int,
                              id: Int) : Entity(id){

    /**
     * Redeclares id as a read-only property holding the constructor value.
     */
    override val id: Int = id
}
