/*
 * Repository for Page entities that pairs a Page converter (PageConverter by default) with the
 * shared TreespotDatabaseManager and adds no queries beyond the base Repository.
 */
package pl.norririo.treespot.treespotframework.repository

import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.framework.database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.treespot.core_database.converterSystem.Converter
import pl.norririo.treespot.core_framework.repository.Repository
import pl.norririo.treespot.treespotframework.converters.PageConverter
import pl.norririo.treespot.treespotframework.entities.Page

class PageRepository(
        converter: Converter<Page> = PageConverter()
) : Repository<Page>(
        converter,
        TreespotDatabaseManager
){
    private val multimediaSqlBuilder = MultimediaSqlBuilder()
}
