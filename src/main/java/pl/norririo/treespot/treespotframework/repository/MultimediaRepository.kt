package pl.norririo.treespot.treespotframework.repository

import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.framework.database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.treespot.core_database.converterSystem.Converter
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_framework.entities.Multimedia
import pl.norririo.treespot.core_framework.repository.Repository
import pl.norririo.treespot.treespotframework.converters.MultimediaConverter

/**
 * Database transactions manager for Multimedia class
 */
class MultimediaRepository(converter: Converter<Multimedia>
                           = MultimediaConverter()) : Repository<Multimedia>(
        converter,
        TreespotDatabaseManager
){
    /**
     * sql builder creator
     */
    private val multimediaSqlBuilder = MultimediaSqlBuilder()

    /**
     * returns Single that loads list of Multimedia to item with specific id
     * @param itemId id of item that multimedia list will be loaded to
     */
    fun loadMultimedias(itemId: Int) = getAndConvertItems(
            multimediaSqlBuilder
                    .withAuthor()
                    .withType()
                    .withTitle()
                    .withItemId()
                    .filterByItemId { FilterOption.EQ(it, itemId) }
                    .buildSql()
    )

    /**
     * returns Single that load multimedia with specific id
     * @param id id of multimedia
     */
    fun loadMultimedia(id: Int) = getAndConvertItem(
            multimediaSqlBuilder
                    .withAuthor()
                    .withType()
                    .withItemId()
                    .filterById { FilterOption.EQ(it, id) }
                    .buildSql()
    )
}
