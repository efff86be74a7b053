/*
 * Holds one category, one multimedia and one page repository, each built with its matching
 * converter, so callers reach all three through a single object.
 */
package pl.norririo.treespot.treespotframework.repository.base

import pl.norririo.treespot.treespotframework.converters.ItemCategoryConverter
import pl.norririo.treespot.treespotframework.converters.MultimediaConverter
import pl.norririo.treespot.treespotframework.converters.PageConverter
import pl.norririo.treespot.treespotframework.repository.CategoryRepository
import pl.norririo.treespot.treespotframework.repository.MultimediaRepository
import pl.norririo.treespot.treespotframework.repository.PageRepository

/**
 * Each new instance builds its own three repositories; nothing is shared between instances.
 */
class MainRepository{
    val categoryRepository: CategoryRepository = CategoryRepository(ItemCategoryConverter())
    val multimediaRepository: MultimediaRepository = MultimediaRepository(MultimediaConverter())
    val pageRepository: PageRepository = PageRepository(PageConverter())

}
