/*
 * Exposes a relay that builds each incoming SqlBuilder into a SQL string and emits the
 * StoreCategory list loaded for that query.
 */
package pl.norririo.treespot.mallTreespotFramework.repository

import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.treespot.core.RxRelay.BiRxRelay
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.SqlBuilder
import pl.norririo.treespot.core_framework.repository.Repository
import pl.norririo.treespot.mallTreespotFramework.converter.StoreCategoryConverter
import pl.norririo.treespot.mallTreespotFramework.entity.StoreCategory

class StoreCategoryRepository : Repository<StoreCategory>(StoreCategoryConverter(), TreespotDatabaseManager) {

    /**
     * flatMapSingle runs one load per query, so lists can arrive out of input order when loads
     * overlap.
     */
    val storeCategoryListCreator = BiRxRelay<SqlBuilder, List<StoreCategory>> { input ->
        input.map { it.buildSql() }.flatMapSingle { getAndConvertItems(it) }
    }

}
