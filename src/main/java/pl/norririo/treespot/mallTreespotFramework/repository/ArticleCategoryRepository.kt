/*
 * Loads article categories from the database through a relay: each SqlBuilder pushed in is built
 * into SQL and run by the inherited getAndConvertItems, and the converted list is emitted.
 */
package pl.norririo.treespot.mallTreespotFramework.repository

import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.treespot.core.RxRelay.BiRxRelay
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.SqlBuilder
import pl.norririo.treespot.core_framework.repository.Repository
import pl.norririo.treespot.mallTreespotFramework.converter.ArticleCategoryConverter
import pl.norririo.treespot.mallTreespotFramework.entity.ArticleCategory

class ArticleCategoryRepository : Repository<ArticleCategory>(ArticleCategoryConverter(), TreespotDatabaseManager) {
    val storeCategoryListCreator = BiRxRelay<SqlBuilder, List<ArticleCategory>> {
        // flatMapSingle subscribes to each query as it arrives, so results of overlapping queries
        // may come out in a different order than the builders went in.
        it.map { it.buildSql() }
                .flatMapSingle { getAndConvertItems(it) }
    }
}
