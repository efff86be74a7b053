/*
 * Offers two relays with the same path: each SqlBuilder is built into SQL and printed to stdout,
 * then loaded as either a Store list or a single Store.
 */
package pl.norririo.treespot.mallTreespotFramework.repository

import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.treespot.core.RxRelay.BiRxRelay
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.SqlBuilder
import pl.norririo.treespot.core_framework.repository.Repository
import pl.norririo.treespot.mallTreespotFramework.converter.StoreConverter
import pl.norririo.treespot.mallTreespotFramework.entity.Store

class StoreRepository : Repository<Store>(StoreConverter(), TreespotDatabaseManager) {

    /**
     * The query is printed before the load runs, so the log shows the exact SQL.
     */
    val storeListCreator = BiRxRelay<SqlBuilder, List<Store>> { input ->
        input
            .map { it.buildSql() }
            .doOnNext { println("Loading Store list by $it") }
            .flatMapSingle { getAndConvertItems(it) }
    }

    /**
     * Calls getAndConvertItem, emitting one Store per query rather than a list.
     */
    val storeCreator = BiRxRelay<SqlBuilder, Store> { input ->
        input
            .map { it.buildSql() }
            .doOnNext { println("Loading one Store by $it") }
            .flatMapSingle { getAndConvertItem(it) }
    }

}
