/*
 * Defines a closed set of connection kinds, each turning one source id into a query builder that
 * selects records linked to it. Callers pick a variant, for example through
 * CategoryTypeConnectionProvider, and then call getSqlBuilder with the id. The item variants build
 * on ItemSqlBuilder, and the discount and store variants build on ArticleSqlBuilder and
 * StoreSqlBuilder.
 */
package pl.norririo.treespot.treespotframework.treespotConnections

import java.text.SimpleDateFormat
import java.util.Date

import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.database.sqlBuilder.mall.ArticleSqlBuilder
import pl.norririo.framework.database.sqlBuilder.mall.StoreSqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sorter.SortOption

sealed class ConnectedItem {

    /**
     * Each variant reads the id differently: as a place, event, trip, store or discount id.
     */
    abstract fun getSqlBuilder(id: Int): BaseSqlBuilder

    class EventsInPlace: ConnectedItem() {
        /**
         * Selects the simple fields plus start and end dates of events whose object id equals
         * placeId.
         */
        override fun getSqlBuilder(placeId: Int) =
            ItemSqlBuilder()
                .withSimple()
                .withDateStart()
                .withDateEnd()
                .filterEventsByObjectId { FilterOption.EQ(it, placeId) }
    }

    class PlaceOfEvent: ConnectedItem() {
        override fun getSqlBuilder(eventId: Int) =
            ItemSqlBuilder()
                .withSimple()
                .filterByEventId { FilterOption.EQ(it, eventId) }
    }

    /**
     * Results are ordered from the shortest trip distance upwards.
     */
    class PlacesOnTrip: ConnectedItem() {
        override fun getSqlBuilder(id: Int) =
            ItemSqlBuilder()
                .withSimple()
                .filterByTripId {  FilterOption.EQ(it, id) }
                .sortByTripDistance{ SortOption.ASC(it) }
    }

    class TripsOnItem: ConnectedItem() {
        override fun getSqlBuilder(id: Int) =
            ItemSqlBuilder()
                .filterTripsByObjectId{ FilterOption.EQ(it, id) }
                .withSimple()
                .withDifficulty()
                .withDistance()
                .withDuration()
    }

    class DiscountsInStore: ConnectedItem() {
        /**
         * The cutoff time is formatted once, when this method runs, using the default time zone,
         * so a builder that is kept and reused still compares against that earlier timestamp.
         */
        override fun getSqlBuilder(id: Int): ArticleSqlBuilder =
            ArticleSqlBuilder()
                .filterByStoreId{ FilterOption.EQ(it, id) }
                .withName()
                .withDate()
                .withThumbId()
                // keep only discounts whose expiration date is still ahead of the current time
                .filterByExpirationDate { FilterOption.GT(it, SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                    Date()
                )) }
    }

    class StoresInDiscount: ConnectedItem() {
        override fun getSqlBuilder(id: Int): BaseSqlBuilder =
            StoreSqlBuilder()
                .filterByDiscountId{ FilterOption.EQ(it, id) }
                .withAll()
    }


}
