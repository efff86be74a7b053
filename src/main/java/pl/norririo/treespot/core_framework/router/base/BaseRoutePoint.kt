package pl.norririo.treespot.core_framework.router.base

import pl.norririo.treespot.core.database.Entity

abstract class BaseRoutePoint(var latitude: Double = 0.0,
                              var longitude: Double = 0.0,
                              var elevation: Double,
                              var zoom: Int,
                              var segmentId: Int,
                              id: Int) : Entity(id){

    /**
     * Takes id straight from the constructor argument instead of the Entity value.
     */
    override val id: Int = id
}
