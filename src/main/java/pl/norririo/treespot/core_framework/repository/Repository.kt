/*
 * Wraps an entity loader built from the given database manager, so subclasses can run raw SQL and
 * map the results through a converter. Each query method hands the loader the SQL and a lambda
 * that calls the converter. That converter is the repository's own unless another is passed.
 */
package pl.norririo.treespot.core_framework.repository

import pl.norririo.treespot.core.database.Entity
import pl.norririo.treespot.core_database.converterSystem.Converter
import pl.norririo.treespot.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.treespot.core_database.loader.RXEntityLoader
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.RawSql

abstract class Repository<T : Entity>(val converter: Converter<T>, databaseManager: AbstractDatabaseManager) {
    val loader = RXEntityLoader<T>(databaseManager)
    fun executeLoad(rawSql: RawSql) = loader.load(rawSql)
    fun getAndConvertItems(rawSql: RawSql, entityConverter : Converter<T> = converter) = loader.load({entityConverter.fastConvertToList(it)}, rawSql)
    fun getAndConvertItem(rawSql: RawSql, entityConverter : Converter<T> = converter) = loader.loadSingle({entityConverter.convertSingle(it)}, rawSql)
    /**
     * This overload passes an existing entity to convertSingle along with the raw result, instead
     * of using the single-argument conversion.
     */
    fun getAndConvertItem(rawSql: RawSql,entity: T, entityConverter : Converter<T> = converter) = loader.loadSingle({entityConverter.convertSingle(it, entity)}, rawSql)

}
