/*
 * Typed put/get pairs over an Android Bundle, each pair tied to one fixed string key, so whatever
 * fills a Bundle and whatever reads it back must use the matching pair. Every put returns the same
 * Bundle, so several values can be chained into one Bundle before it is attached to an Intent.
 * Enums are stored as plain values (text or ordinal) and rebuilt on read. Several getters supply a
 * fallback when the key is absent.
 */
package pl.norririo.treespot.treespotframework.extensions

import android.os.Bundle

import com.google.android.gms.maps.model.LatLng

import kotlin.collections.emptyList

import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.RawSql
import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.treespotframework.collectionSort.CollectionSortOption
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.treespot.treespotframework.entities.ItemCategory
import pl.norririo.treespot.treespotframework.entities.SimpleItem
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem

fun Bundle.putCategoryList(list: List<ItemCategory>): Bundle {
    // The list is copied into an ArrayList because putParcelableArrayList accepts only that type.
    putParcelableArrayList("categories", ArrayList(list))
    return this
}

fun Bundle.getCategoryList(): ArrayList<ItemCategory> {
    // A missing key gives a new empty list rather than null.
    return getParcelableArrayList("categories") ?: ArrayList()
}

fun Bundle.putCategory(category: ItemCategory): Bundle {
    putParcelable("category", category)
    return this
}

fun Bundle.getCategory(): ItemCategory? {
    return getParcelable("category")
}

fun Bundle.putCategoryType(type: CategoryType): Bundle {
    // Only the type's text is stored, and getCategoryType parses it back with fromString, so that
    // text must round-trip through fromString.
    putString("category_type", type.text)
    return this
}

fun Bundle.getCategoryType(): CategoryType {
    return CategoryType.fromString(getString("category_type") ?: "")
}

fun Bundle.putSimpleItem(item: SimpleItem): Bundle {
    putParcelable("item", item)
    return this
}

fun Bundle.getSimpleItem(): SimpleItem? {
    return getParcelable("item")
}

fun Bundle.putSimpleItems(items: List<AbstractSimpleItem>): Bundle {
    putParcelableArrayList("items", ArrayList(items))
    return this
}

fun Bundle.getSimpleItems(): List<AbstractSimpleItem> {
    return getParcelableArrayList<AbstractSimpleItem>("items")
        ?: emptyList()
}

fun Bundle.putItemId(itemId: Int): Bundle {
    putInt("item_id", itemId)
    return this
}

fun Bundle.getItemId(): Int {
    // Bundle.getInt returns 0 for an absent key, so a stored id of 0 cannot be told apart from a
    // missing one.
    return getInt("item_id")
}

fun Bundle.putCategoryId(categoryId: Int): Bundle {
    putInt("category_id", categoryId)
    return this
}

fun Bundle.putRawSql(sql: RawSql): Bundle {
    putParcelable("raw_sql", sql)
    return this
}

fun Bundle.getRawSql(): RawSql {
    return getParcelable("raw_sql")
}

fun Bundle.putTripRawSql(sql: RawSql): Bundle {
    putParcelable("trip_raw_sql", sql)
    return this
}

fun Bundle.getTripRawSql(): RawSql? {
    return getParcelable("trip_raw_sql")
}

fun Bundle.getCategorydId(): Int {
    // Reads the "category_id" key written by putCategoryId, with the same 0 fallback as getItemId.
    return getInt("category_id")
}

fun Bundle.putCategoryIds(ids: List<Int>): Bundle {
    putIntegerArrayList("category_ids", ArrayList(ids))
    return this
}

fun Bundle.getCategorydIds(): List<Int> {
    // A missing key gives an empty list.
    return getIntegerArrayList("category_ids") ?: emptyList()
}

fun Bundle.putListOrientation(int: Int): Bundle {
    putInt("list_orientation", int)
    return this
}

fun Bundle.getListOrientation(): Int {
    // Defaults to vertical orientation
    return getInt("list_orientation", 1)
}

fun Bundle.putSortOptions(options: List<CollectionSortOption>): Bundle {
    putParcelableArrayList("sort_options", ArrayList(options))
    return this
}

fun Bundle.getSortOptions(): List<CollectionSortOption> {
    return getParcelableArrayList("sort_options")
}

fun Bundle.putSlug(slug: String): Bundle {
    putString("slug", slug)
    return this
}

fun Bundle.getSlug(): String {
    // A missing slug reads as an empty string, not null.
    return getString("slug") ?: ""
}

/**
 * The key parameter lets one Bundle hold several positions. putNavigationPoints relies on this.
 */
fun Bundle.putLatLong(position: LatLng, key: String = "position"): Bundle {
    putParcelable(key, position)
    return this
}

fun Bundle.getLatLong(key: String = "position"): LatLng? {
    return getParcelable(key)
}

/**
 * Separate keys keep the start and end from overwriting each other or an entry under the default
 * "position" key.
 */
fun Bundle.putNavigationPoints(positions: Pair<LatLng, LatLng>): Bundle =
    putLatLong(positions.first, "start_position").putLatLong(positions.second, "end_position")

fun Bundle.getNavigationPoints(): Pair<LatLng, LatLng>? {
    // A pair is built only when both keys are present. If either is missing, the result is null.
    return if (getLatLong("start_position") != null && getLatLong("end_position") != null)
        Pair(getLatLong("start_position")!!, getLatLong("end_position")!!)
    else null
}

fun Bundle.putMapUpdateStrategy(strategy: MapUpdateStrategy): Bundle {
    // Only the ordinal is stored. Reordering the enum's constants changes what a stored number
    // decodes to.
    putInt("map_update_strategy", strategy.ordinal)
    return this
}

fun Bundle.getMapUpdateStrategy(): MapUpdateStrategy {
    // An absent key reads as 0 and is passed to fromInt.
    return MapUpdateStrategy.fromInt(getInt("map_update_strategy", 0))
}
