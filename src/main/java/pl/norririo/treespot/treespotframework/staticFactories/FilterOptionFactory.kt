/*
 * Builds IN filter options from a list of category ids, matching either the item_category.id
 * column or the item.category_id column.
 */
package pl.norririo.treespot.treespotframework.staticFactories

import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption

fun fromCategoryIds(categoryIds: List<Int>): FilterOption.IN =
    FilterOption.IN("item_category.id", categoryIds)

fun fromCategoryIdsInItem(categoryIds: List<Int>): FilterOption.IN =
    FilterOption.IN("item.category_id", categoryIds)
