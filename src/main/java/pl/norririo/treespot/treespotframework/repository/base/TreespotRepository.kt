/*
 * Base for repositories backed by TreespotDatabaseManager that adds a category-name lookup through
 * a lazily created MainRepository.
 */
package pl.norririo.treespot.treespotframework.repository.base

import io.reactivex.Single

import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.framework.database.sqlBuilder.CategorySqlBuilder
import pl.norririo.treespot.core.database.Entity
import pl.norririo.treespot.core_database.converterSystem.Converter
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_framework.repository.Repository
import pl.norririo.treespot.treespotframework.entities.ItemCategory

abstract class TreespotRepository<T>(converter: Converter<T>): Repository<T>(converter, TreespotDatabaseManager) where T: Entity{
    /**
     * Created on first access, one per repository instance.
     */
    val mainRepository: MainRepository by lazy { MainRepository() }


    /**
     * Selects only the name column where the id equals the argument and converts the row through
     * the category repository.
     */
    fun getTitleByCategoryId(id: Int): Single<ItemCategory>{
        return CategorySqlBuilder()
                .withName()
                .filterById { FilterOption.EQ(it,id) }
                .let { mainRepository.categoryRepository.getAndConvertItem(it.buildSql()) }
    }



}
