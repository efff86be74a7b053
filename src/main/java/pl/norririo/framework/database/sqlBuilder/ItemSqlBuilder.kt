/*
 * Builds an SQL query over the item table by collecting column expressions, table names, joins,
 * filter options and sort options into the state it inherits from BaseSqlBuilder. Every method
 * returns the same builder through apply, so calls chain. Translated text comes from joins on the
 * translation tables, limited to the builder's language. Some filters and sorts name columns of
 * tables they do not join themselves (event, item_translation), so a call that adds that join must
 * also be made. The weight column, filter and sort take effect only while the itemWeightEnabled
 * setting is on.
 */
package pl.norririo.framework.database.sqlBuilder

import pl.norririo.framework.database.tables.treespotTable.ItemCategoryTable
import pl.norririo.framework.database.types.PlannerType
import pl.norririo.treespot.core_database.DatabaseApplication
import pl.norririo.treespot.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sorter.SortOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses.InnerJoin
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses.LeftOuterJoin
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses.Max
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.Clauses.Where
import pl.norririo.treespot.core_database.types.MultimediaType

class ItemSqlBuilder: BaseSqlBuilder() {
    override fun idColumn(): String  = "$tableName.id"
    override val tableName: String = "item"

    fun withType(): ItemSqlBuilder = apply { columns.add("${tableName}.type") }

    fun withPosition(): ItemSqlBuilder = apply {
        columns.add("${tableName}.latitude")
        columns.add("${tableName}.longitude")
    }

    /**
     * Adds the same table and join as withName and filterByName; only the selected column differs.
     */
    fun withDesc(): ItemSqlBuilder = apply {
        tables.add("item_translation")
        joins.add(
            InnerJoin(
                "item_translation",
                "${tableName}.id",
                "item_translation.item_id",
                Where.SimpleWhere("item_translation.lang = ?", language)
            )
        )
        columns.add("item_translation.description")
    }

    fun withName(): ItemSqlBuilder = apply {
        columns.add("item_translation.name")
        tables.add("item_translation")
        joins.add(
            InnerJoin(
                "item_translation",
                "${tableName}.id",
                "item_translation.item_id",
                Where.SimpleWhere("item_translation.lang = ?", language)
            )
        )
    }

    fun withCategoryId(): ItemSqlBuilder = apply { columns.add("${tableName}.category_id") }

    /**
     * A left outer join, so an item with no category translation in the current language keeps a
     * null category name and is not dropped.
     */
    fun withCategoryName(): ItemSqlBuilder = apply {
        columns.add("${ItemCategoryTable.Translation.NAME}")
        tables.add("item_category_translation")
        joins.add(
            LeftOuterJoin(
                "item_category_translation",
                "${tableName}.category_id",
                ItemCategoryTable.Translation.ITEM_CATEGORY_ID,
                Where.SimpleWhere("${ItemCategoryTable.Translation.LANG} = ?", language)
            )
        )
    }

    fun withCity(): ItemSqlBuilder = apply {
        // Aliased so the city name does not share the label name with item_translation.name when
        // both are selected.
        columns.add("city_translation.name as city_name")
        tables.add("city_translation")
        joins.add(
            LeftOuterJoin(
                "city_translation",
                "${tableName}.city_id",
                "city_translation.city_id",
                Where.SimpleWhere("city_translation.lang = ?", language)
            )
        )
    }

    fun withParentId(): ItemSqlBuilder = apply { columns.add("${tableName}.parent_id") }

    fun withPostalCode(): ItemSqlBuilder = apply { columns.add("${tableName}.postal_code") }

    fun withPostCityId(): ItemSqlBuilder = apply { columns.add("${tableName}.post_city_id") }

    fun withCityId(): ItemSqlBuilder = apply { columns.add("${tableName}.city_id") }

    fun withAddress(): ItemSqlBuilder = apply { columns.add("${tableName}.address") }

    fun withWww(): ItemSqlBuilder = apply { columns.add("${tableName}.www") }

    fun withEmail(): ItemSqlBuilder = apply { columns.add("${tableName}.email") }

    fun withPhone(): ItemSqlBuilder = apply { columns.add("${tableName}.phone") }

    fun withRecommended(): ItemSqlBuilder = apply { columns.add("${tableName}.recommended") }

    fun withDateExpire(): ItemSqlBuilder = apply { columns.add("${tableName}.date_expire") }

    fun withDateModify(): ItemSqlBuilder = apply { columns.add("${tableName}.date_modify") }

    /**
     * While the setting is off this adds nothing, so results have no weight column.
     */
    fun withWeight(): ItemSqlBuilder = apply {
        if(DatabaseApplication.settings.itemWeightEnabled) {
            columns.add("${tableName}.weight")
        }
    }

    /**
     * Counts the item's image rows, so has_photo is a count, not a flag: 0 means no image and 3
     * means three.
     */
    fun withHasPhoto(): ItemSqlBuilder = apply {
        columns.add("(SELECT COUNT(*) FROM multimedia WHERE multimedia.item_id = ${tableName}.id AND multimedia.type = ${MultimediaType.IMAGE.value}) as has_photo")
    }

    /**
     * Takes the image with the lowest ordinary value; an item with no image gets a null photo_id.
     */
    fun withPhotoId(): ItemSqlBuilder = apply {
        columns.add("(SELECT multimedia.id FROM multimedia WHERE multimedia.item_id = ${tableName}.id AND multimedia.type = ${MultimediaType.IMAGE.value} ORDER BY multimedia.ordinary LIMIT 1) as photo_id")
    }

    /**
     * Joins event on event.item_id, which keeps only items that have an event row; withDateEnd
     * adds the same join.
     */
    fun withDateStart(): ItemSqlBuilder = apply {
        joins.add(
            InnerJoin(
                "event",
                idColumn(),
                "event.item_id"
            )
        )
        columns.add("event.date_start")
    }

    fun withDateEnd(): ItemSqlBuilder = apply {
        joins.add(
            InnerJoin(
                "event",
                idColumn(),
                "event.item_id"
            )
        )
        columns.add("event.date_end")
    }

    /**
     * withDifficulty and withDistance add this same trip join; withTripAttributes calls all three.
     */
    fun withDuration(): ItemSqlBuilder = apply {
        joins.add(
            InnerJoin(
                "trip",
                idColumn(),
                "trip.item_id"
            )
        )

        columns.add("trip.duration")
    }

    fun withDifficulty(): ItemSqlBuilder = apply {
        joins.add(
            InnerJoin(
                "trip",
                idColumn(),
                "trip.item_id"
            )
        )

        columns.add("trip.difficulty")
    }

    fun withDistance(): ItemSqlBuilder = apply {
        joins.add(
            InnerJoin(
                "trip",
                idColumn(),
                "trip.item_id"
            )
        )

        columns.add("trip.distance")
    }


    /**
     * The first join picks this item's integer parameter with the given paramId. The second join
     * maps that value to its enum translation in the current language, so it must come after the
     * first. Both are outer joins, so items without the parameter stay, with null alias and
     * alias_value columns. Both tables are named after the alias, so several enum parameters can
     * be joined at once.
     */
    fun withEnumParam(
        paramId: Int,
        alias: String
    ): ItemSqlBuilder = apply {
        joins.add(
            LeftOuterJoin(
                "item_has_item_param_int ${alias}_param",
                idColumn(),
                "${alias}_param.item_id",
                Where.SimpleWhere("${alias}_param.item_param_id = ?", paramId)
            )
        )

        joins.add(
            LeftOuterJoin(
                "item_param_enum_translation ${alias}_translation",
                "${alias}_translation.item_param_enum_id",
                "${alias}_param.value",
                Where.SimpleWhere("${alias}_translation.lang = ?", language)
            )
        )

        // For example, the alias season joins season_param and season_translation and yields the
        // columns season (translated name) and season_value (raw integer).
        columns.add("${alias}_translation.name as $alias")
        columns.add("${alias}_param.value as ${alias}_value")
    }

    /**
     * Overridden so the chained call returns ItemSqlBuilder and keeps this class's methods in
     * reach.
     */
    override fun filterById(
        func: (name: String) -> FilterOption,
    ): ItemSqlBuilder = apply {
        filterCreator.addToFilter(idColumn(), func)
    }

    /**
     * Adds the translation join itself, so the name filter works without a prior withName.
     */
    fun filterByName(
        func: (name: String) -> FilterOption,
    ): ItemSqlBuilder = apply {
        filterCreator.addToFilter("item_translation.name", func)

        tables.add("item_translation")
        joins.add(
            InnerJoin(
                "item_translation",
                "${tableName}.id",
                "item_translation.item_id",
                Where.SimpleWhere("item_translation.lang = ?", language)
            )
        )
    }

    fun filterByType(
            func: (name: String) -> FilterOption,
    ): ItemSqlBuilder = apply {
        filterCreator.addToFilter("${tableName}.type", func)
    }

    /**
     * Matches events by the object they point to: item.id is event.item_id, and the filter applies
     * to event.object_id.
     */
    fun filterEventsByObjectId(
        func: (name: String) -> FilterOption,
    ): ItemSqlBuilder = apply {
        joins.add(
            InnerJoin(
                "event",
                idColumn(),
                "event.item_id"
            )
        )
        filterCreator.addToFilter("event.object_id", func)
    }

    /**
     * The reverse of filterEventsByObjectId: item.id is matched to event.object_id and the filter
     * tests event.item_id, so the results are the objects of the given events.
     */
    fun filterByEventId(
        func: (name: String) -> FilterOption,
    ): ItemSqlBuilder = apply {
        joins.add(
            InnerJoin(
                "event",
                idColumn(),
                "event.object_id"
            )
        )
        filterCreator.addToFilter("event.item_id", func)
    }

    fun filterBySegmentId(
        func: (name: String) -> FilterOption,
    ): ItemSqlBuilder = apply {
        joins.add(
            InnerJoin(
                "trip_has_route_segment",
                idColumn(),
                "trip_has_route_segment.trip_id"
            )
        )
        filterCreator.addToFilter("trip_has_route_segment.route_segment_id", func)
    }

    /**
     * Returns the objects of the given trips: item.id is matched to trip_has_object.object_id.
     */
    fun filterByTripId(
        func: (name: String) -> FilterOption,
    ): ItemSqlBuilder = apply {
        joins.add(
            InnerJoin(
                "trip_has_object",
                idColumn(),
                "trip_has_object.object_id"
            )
        )
        filterCreator.addToFilter("trip_has_object.trip_id", func)
    }

    fun filterByRecommended(
        func: (name: String) -> FilterOption,
    ): ItemSqlBuilder = apply {
        filterCreator.addToFilter("${tableName}.recommended", func)
    }

    fun filterByWeight(
        func: (name: String) -> FilterOption,
    ): ItemSqlBuilder = apply {
        if(DatabaseApplication.settings.itemWeightEnabled) {
            filterCreator.addToFilter("${tableName}.weight", func)
        }
    }

    fun filterByMainCategoryId(
        func: (name: String) -> FilterOption,
    ): ItemSqlBuilder = apply {
        filterCreator.addToFilter("${tableName}.category_id", func)
    }

    /**
     * An item matches if its main category or any category linked through item_has_category passes
     * func. The left outer join keeps items with no linked categories, so they can still match on
     * the main category.
     */
    fun filterByAnyCategoryId(
        func: (name: String) -> FilterOption,
    ): ItemSqlBuilder = apply {
        filterCreator.addToFilter(
            func("${tableName}.category_id")
                .addOr(
                    func("item_has_category.category_id")
                )
        )

        joins.add(
            LeftOuterJoin(
                "item_has_category",
                "${tableName}.id",
                "item_has_category.item_id"
            )
        )
    }

    /**
     * The reverse of filterByTripId: item.id is matched to trip_has_object.trip_id, so the results
     * are the trips that contain the given objects.
     */
    fun filterTripsByObjectId(
        func: (name: String) -> FilterOption,
    ): ItemSqlBuilder = apply {
        joins.add(
            InnerJoin(
                "trip_has_object",
                idColumn(),
                "trip_has_object.trip_id"
            )
        )

        filterCreator.addToFilter("trip_has_object.object_id", func)
    }

    fun filterByMultimediaType(
        func: (name: String) -> FilterOption,
    ): ItemSqlBuilder = apply {
        joins.add(
            InnerJoin(
                "multimedia",
                idColumn(),
                "multimedia.item_id"
            )
        )

        filterCreator.addToFilter("multimedia.type", func)
    }

    /**
     * Uses event columns without joining event, so withDateEnd, withDateStart or
     * filterEventsByObjectId must also be called.
     */
    fun filterByEndDate(
        func: (name: String) -> FilterOption,
    ): ItemSqlBuilder = apply {
        filterCreator.addToFilter("event.date_end", func)
    }

    fun filterByStartDate(
        func: (name: String) -> FilterOption,
    ): ItemSqlBuilder = apply {
        filterCreator.addToFilter("event.date_start", func)
    }

    /**
     * Keeps only items whose id matches a planner row of type REGULAR_TREESPOT. The type test is
     * part of the join condition, not a query filter.
     */
    fun filterByPlanner(
    ): ItemSqlBuilder = apply {
        joins.add(
            InnerJoin(
                "planner",
                idColumn(),
                "planner.id",
                FilterOption.EQ("planner.type", PlannerType.REGULAR_TREESPOT).toWhere()
            )
        )
    }

    fun sortByRecommended(
        func: (name: String) -> SortOption,
    ): ItemSqlBuilder = apply {
        sortCreator.addToSorter(func("${tableName}.recommended"))
    }

    /**
     * Sorts on item_translation.name without joining it, so withName, withDesc or filterByName
     * must also be called.
     */
    fun sortByName(
        func: (name: String) -> SortOption,
    ): ItemSqlBuilder = apply {
        sortCreator.addToSorter(func("item_translation.name"))
    }

    /**
     * Joins the trip-object link on object_id and selects the link's distance as well as sorting
     * on it.
     */
    fun sortByTripDistance(
        func: (name: String) -> SortOption,
    ): ItemSqlBuilder = apply {

        joins.add(
            InnerJoin(
                "trip_has_object",
                idColumn(),
                "trip_has_object.object_id"
            )
        )

        columns.add("trip_has_object.distance")

        sortCreator.addToSorter(func("trip_has_object.distance"))
    }

    fun sortByCategoryId(
        func: (name: String) -> SortOption,
    ): ItemSqlBuilder = apply {
        sortCreator.addToSorter(func("${tableName}.category_id"))
    }

    fun sortByWeight(
        func: (name: String) -> SortOption,
    ): ItemSqlBuilder = apply {
        if(DatabaseApplication.settings.itemWeightEnabled) {
            sortCreator.addToSorter(func("${tableName}.weight"))
        }
    }

    /**
     * Selects the largest trip distance through the Max clause; it uses the same trip join as
     * withDistance.
     */
    fun withMaxTripDistance(): ItemSqlBuilder = apply {

        joins.add(
            InnerJoin(
                "trip",
                idColumn(),
                "trip.item_id"
            )
        )

        columns.add(Max("trip.distance").maxClause)
    }

    /**
     * Overridden only to return ItemSqlBuilder, so chaining keeps this class's methods.
     */
    override fun clearFilters(): ItemSqlBuilder = apply {
        super.clearFilters()
    }

    /**
     * Selects name, address, photo count, first photo id, main category id and coordinates.
     */
    fun withSimple(): ItemSqlBuilder = apply {
        withName()
        withAddress()
        withHasPhoto()
        withCategoryId()
        withPosition()
        withPhotoId()
    }

    fun withTripAttributes(): ItemSqlBuilder = apply {
        withDuration()
        withDistance()
        withDifficulty()
    }

    fun withEventAttributes(): ItemSqlBuilder = apply {
        withDateEnd()
        withDateStart()
    }

    override fun addFilterOption(filterOption: FilterOption): ItemSqlBuilder  = apply {
        super.addFilterOption(filterOption)
    }

    /**
     * Selects every plain item column, plus city, category id, name and description translations.
     * Weight is included only while the setting is on.
     */
    fun withAllForItem(): ItemSqlBuilder = apply {
        withCategoryId()
        withName()
        withDesc()
        withWww()
        withParentId()
        withPostalCode()
        withAddress()
        withCity()
        withCityId()
        withDateExpire()
        withDateModify()
        withEmail()
        withHasPhoto()
        withPhotoId()
        withPosition()
        withPostCityId()
        withRecommended()
        withPhone()
        withWeight()
        withType()
    }
}
