/*
 * Turns category clicks into launches of a class chosen by the screen's category type. The handler
 * keeps the current type and a list of type-to-class pairs. Each click takes the first pair whose
 * type matches and calls startWithBundle with that pair's class. The bundle carries the category
 * id or ids, the type and a load task. If no pair matches, the click does nothing.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.legacy

import android.content.Context
import android.os.Bundle

import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.core_framework.extensions.startWithBundle
import pl.norririo.treespot.core.extensions.putTask
import pl.norririo.treespot.treespotframework.extensions.putCategoryId
import pl.norririo.treespot.treespotframework.extensions.putCategoryIds
import pl.norririo.treespot.treespotframework.extensions.putCategoryType
import pl.norririo.treespot.treespotframework.taskFactories.ItemListTaskFactory

class OnCategoryClickHandler(private val currentType: CategoryType, private val activityContext: Context, vararg arrayOfPairs: Pair<CategoryType, Class<out Any>>) {
    /**
     * The varargs are copied into a list once; if two pairs share a type, only the earlier one is
     * ever used.
     */
    private val pairs = arrayOfPairs.toList()
    fun onCategoryClick(categoryId: Int) {
        pairs.firstOrNull { it.first == currentType }?.apply {
            // An id of -1 selects loading by category type rather than by one id, e.g. id 7 gives
            // LOAD_BY_CATEGORY_ID, id -1 gives LOAD_BY_CATEGORY_TYPE.
            if (categoryId != -1) {
                activityContext.startWithBundle(Bundle().putCategoryId(categoryId).putCategoryType(currentType).putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID), this.second)
            } else {
                activityContext.startWithBundle(Bundle().putCategoryId(-1).putCategoryType(currentType).putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE), this.second)
            }
        }
    }

    /**
     * The ids go into the bundle unchecked: an empty list or a -1 entry is passed on as it is.
     */
    fun onManyCategoryClicked(categoryIds: List<Int>) {
        pairs.firstOrNull { it.first == currentType }?.apply {
            activityContext.startWithBundle(Bundle().putCategoryIds(categoryIds).putCategoryType(currentType).putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_IDS), this.second)
        }
    }
}
