/*
 * Creates Planner entities that carry only their id: no columns are selected, and convert reads
 * nothing from the cursor.
 */
package pl.norririo.treespot.treespotframework.converters

import android.database.Cursor
import pl.norririo.treespot.core_database.converterSystem.ConverterImpl
import pl.norririo.treespot.treespotframework.entities.Planner

class PlannerConverter : ConverterImpl<Planner>() {

    override fun createInstance(id: Int) = Planner(id)

    override fun getColumns() = mutableListOf<String>()

    override fun convert(cursor: Cursor, entity: Planner): Int {
        // Returns 0, matching the empty column list.
        return 0
    }
}
