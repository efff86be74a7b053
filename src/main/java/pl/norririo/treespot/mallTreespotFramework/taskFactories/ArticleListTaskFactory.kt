/*
 * Pairs each article-list loading lambda with a task name string, so one name can select the work
 * run against an AbstractArticleListFragment. The category variants pass loadList a block that
 * adds a category filter, while loadAll calls it with no block.
 */
package pl.norririo.treespot.mallTreespotFramework.taskFactories

import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.mallTreespotFramework.defaultScreenImplementation.article.list.AbstractArticleListFragment
import pl.norririo.treespot.treespotframework.taskFactories.ItemListTaskFactory

class ArticleListTaskFactory {
    companion object {
        val loadByCategoryIds =
            { ids: List<Int>, fragment: AbstractArticleListFragment ->
                fragment.loadList {
                    // The inner it is the value filterByCategoryId passes to its block, not the
                    // outer one; IN matches any id in the list.
                    it.filterByCategoryId { FilterOption.IN(it, ids) }
                }
            } to ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_IDS

        val loadByCategoryId =
            { categoryId: Int, fragment: AbstractArticleListFragment ->
                fragment.loadList {
                    it.filterByCategoryId { FilterOption.EQ(it, categoryId) }
                }
            } to ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID

        /**
         * Keyed by StoreListTaskFactory.Tasks.LOAD_ALL, which holds the same "LOAD_ALL" string as
         * this class's own constant.
         */
        val loadAll =
            { fragment: AbstractArticleListFragment ->
                fragment.loadList()
            } to StoreListTaskFactory.Tasks.LOAD_ALL
    }

    interface Tasks {
        companion object {
            val LOAD_ALL = "LOAD_ALL"
            val LOAD_BY_CATEGORY_ID = "LOAD_BY_CATEGORY_ID"
            val LOAD_BY_CATEGORY_IDS = "LOAD_BY_CATEGORY_IDS"
        }
    }
}
