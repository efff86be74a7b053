/*
 * Qualified column names for the page table, whose rows carry their own lang column instead of
 * using a separate translation table as the item and city tables do.
 */
package pl.norririo.framework.database.tables.treespotTable

internal interface PageTable {
    interface Columns {
        companion object {
            const val CONTENT = "page.content"
            const val IMAGES = "page.images"
            const val ID = "page.id"
            const val LANG = "page.lang"
            const val NAME = "page.name"
            const val SLUG = "page.slug"
        }
    }

    companion object {
        const val TABLE_NAME = "page"
    }
}
