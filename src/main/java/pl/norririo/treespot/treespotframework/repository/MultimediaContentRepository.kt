/*
 * Fetches multimedia content entities by building a content-only query and letting the base
 * Repository run and convert it.
 */
package pl.norririo.treespot.treespotframework.repository

import io.reactivex.Single
import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.framework.database.sqlBuilder.MultimediaContentSqlBuilder
import pl.norririo.treespot.core_database.converterSystem.Converter
import pl.norririo.treespot.core_framework.repository.Repository
import pl.norririo.treespot.treespotframework.converters.MultimediaContentConverter
import pl.norririo.treespot.treespotframework.entities.MultimediaContent

class MultimediaContentRepository(
    converter: Converter<MultimediaContent> = MultimediaContentConverter()
) : Repository<MultimediaContent>(converter, TreespotDatabaseManager) {

    private val multimediaContentSqlBuilder = MultimediaContentSqlBuilder()

    /**
     * Only the content column is requested and no filter is added here, so the returned list holds
     * whatever rows the builder's query matches.
     */
    fun loadMultimedias():Single<List<MultimediaContent>>{
        return getAndConvertItems(multimediaContentSqlBuilder.withContent().buildSql())
    }
}
