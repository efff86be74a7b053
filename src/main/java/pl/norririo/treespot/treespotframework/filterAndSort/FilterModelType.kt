/*
 * Closed set of filter dialog models, each holding its own data: categories with children, month
 * labels, a longest-trip value for a range picker, or a free-form attribute map.
 */
package pl.norririo.treespot.treespotframework.filterAndSort

import pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds

sealed class FilterModelType {
    class CategoryDialog(val categories: List<ItemCategoryWithChilds>) : FilterModelType()
    class MonthDialog(val possibleMonths: List<String>) : FilterModelType()
    class RangePicker(val longestTrip: Int) : FilterModelType()
    class Custom(val customAttributes: Map<String, Any>) : FilterModelType()
}
