/*
 * Exposes two relays that turn SqlBuilder input into articles read through the inherited
 * repository methods and ArticleConverter.
 */
package pl.norririo.treespot.mallTreespotFramework.repository

import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.treespot.core.RxRelay.BiRxRelay
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.SqlBuilder
import pl.norririo.treespot.core_framework.repository.Repository
import pl.norririo.treespot.mallTreespotFramework.converter.ArticleConverter
import pl.norririo.treespot.mallTreespotFramework.entity.Article

class ArticleRepository : Repository<Article>(ArticleConverter(), TreespotDatabaseManager) {
    /**
     * Each builder yields a whole list through getAndConvertItems, and the SQL is printed to
     * stdout first.
     */
    val articleListCreator = BiRxRelay<SqlBuilder, List<Article>> {
        it.map { it.buildSql() }
                .doOnNext { println("Loading Article list by " + it) }
                .flatMapSingle { getAndConvertItems(it) }
    }
    /**
     * Same pipeline, but getAndConvertItem converts a single row into one Article for each
     * builder.
     */
    val articleCreator = BiRxRelay<SqlBuilder, Article> {
        it.map { it.buildSql() }
                .doOnNext { println("Loading one Article by " + it) }
                .flatMapSingle { getAndConvertItem(it) }
    }
}
