/*
 * Repository for RouteNode entities on TreespotDatabaseManager, adding nothing beyond the
 * inherited Repository behaviour and the converter passed in.
 */
package pl.norririo.treespot.treespotframework.repository.router

import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.treespot.core_database.converterSystem.Converter
import pl.norririo.treespot.core_framework.repository.Repository
import pl.norririo.treespot.core_framework.router.RouteNode

public class RouteNodeRepository(converter: Converter<RouteNode>): Repository<RouteNode>(converter, TreespotDatabaseManager) {



}
