/*
 * Defines three Pairs, each matching a two-argument lambda with the string key that names it in
 * Tasks. Each lambda takes a value and a list fragment, then calls loadItems on the fragment with
 * one filter. Two of them filter by category id: one uses IN over a list of ids, the other uses EQ
 * on a single id.
 */
package pl.norririo.treespot.treespotframework.taskFactories

import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.list.AbstractSimpleItemListFragment

class ItemListTaskFactory {

    companion object {

        val loadByCategoryIds = { list: List<@JvmSuppressWildcards Int>, self: AbstractSimpleItemListFragment<*> ->
            self.loadItems {
                it.filterByAnyCategoryId { s ->
                    FilterOption.IN(s, list)
                }
            }
        } to Tasks.LOAD_BY_CATEGORY_IDS

        /**
         * The category type is compared with EQ through filterByType rather than the category-id
         * filter.
         */
        val loadByCategoryType = { type: CategoryType, self: AbstractSimpleItemListFragment<*> ->
            self.loadItems {
                it.filterByType { s ->
                    FilterOption.EQ(s, type)
                }
            }
        } to Tasks.LOAD_BY_CATEGORY_TYPE

        val loadByCategoryId = { Id: Int, self: AbstractSimpleItemListFragment<*> ->
            self.loadItems {
                it.filterByAnyCategoryId { s ->
                    FilterOption.EQ(s, Id)
                }
            }
        } to Tasks.LOAD_BY_CATEGORY_ID
    }

    interface Tasks {
        companion object {
            /**
             * These are plain vals, not const, so Java reads them through the companion getter.
             */
            val LOAD_BY_CATEGORY_IDS = "LOAD_BY_CATEGORY_IDS"
            val LOAD_BY_CATEGORY_TYPE = "LOAD_BY_CATEGORY_TYPE"
            val LOAD_BY_CATEGORY_ID = "LOAD_BY_CATEGORY_ID"
        }
    }

}
