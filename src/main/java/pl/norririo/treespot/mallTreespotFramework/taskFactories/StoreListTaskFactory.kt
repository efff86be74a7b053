/*
 * Pairs each store-list loading lambda with a task name, so a name can select what to run on an
 * AbstractStoreListFragment. The category loaders narrow loadList through filterByCategoryId,
 * using IN for a list of ids and EQ for one id, and loadAll applies no filter.
 */
package pl.norririo.treespot.mallTreespotFramework.taskFactories

import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.mallTreespotFramework.defaultScreenImplementation.store.list.AbstractStoreListFragment
import pl.norririo.treespot.treespotframework.taskFactories.ItemListTaskFactory

class StoreListTaskFactory {
    companion object {
        val loadByCategoryIds =
            { ids: List<Int>, fragment: AbstractStoreListFragment ->
                fragment.loadList {
                    it.filterByCategoryId { FilterOption.IN(it, ids) }
                }
            } to ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_IDS

        val loadByCategoryId =
            { categoryId: Int, fragment: AbstractStoreListFragment ->
                fragment.loadList {
                    // EQ limits results to the single categoryId captured by the lambda.
                    it.filterByCategoryId { FilterOption.EQ(it, categoryId) }
                }
            } to ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID

        val loadAll =
            { fragment: AbstractStoreListFragment ->
                fragment.loadList()
            } to Tasks.LOAD_ALL
    }

    /**
     * Plain vals in a companion, read as Tasks.LOAD_ALL here and by the article factory's loadAll.
     */
    interface Tasks {
        companion object {
            val LOAD_ALL = "LOAD_ALL"
            val LOAD_BY_CATEGORY_ID = "LOAD_BY_CATEGORY_ID"
            val LOAD_BY_CATEGORY_IDS = "LOAD_BY_CATEGORY_IDS"
        }
    }
}
