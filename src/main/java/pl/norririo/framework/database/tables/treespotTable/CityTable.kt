/*
 * SQL identifiers for the city table and its per-language translation table, each column qualified
 * by table name for use in joined queries.
 */
package pl.norririo.framework.database.tables.treespotTable

internal interface CityTable {
    interface Columns {
        companion object {
            const val ID = "city.id"
            const val REGION_ID = "city.region_id"
        }
    }

    interface Translation {
        companion object {
            const val TABLE_NAME = "city_translation"
            const val CITY_ID = "city_translation.city_id"
            const val LANG = "city_translation.lang"
            /**
             * Includes an alias, so it is valid in a select list but not in a WHERE, ON or ORDER
             * BY clause.
             */
            const val NAME = "city_translation.name as city_name"
        }
    }

    companion object {
        const val TABLE_NAME = "city"
    }
}
