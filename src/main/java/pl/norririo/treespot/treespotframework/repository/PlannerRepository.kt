/*
 * Keeps the planner, whose rows pair an item id with a planner type text. Reads build SQL through
 * one shared PlannerSqlBuilder and run it through the base Repository, giving Singles for the
 * list, the row count or membership. Writes skip the builder and change both the current and the
 * worker database through a TreespotDatabaseHelper. Every method is @Synchronized on the
 * repository instance, so calls from several threads run one at a time.
 */
package pl.norririo.treespot.treespotframework.repository

import io.reactivex.Single
import org.jetbrains.anko.db.insert
import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.framework.database.sqlBuilder.PlannerSqlBuilder
import pl.norririo.framework.database.types.PlannerType
import pl.norririo.treespot.core_database.converterSystem.Converter
import pl.norririo.treespot.core_database.extensions.removeTableName
import pl.norririo.treespot.core_database.main.TreespotDatabaseHelper
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_framework.repository.Repository
import pl.norririo.treespot.treespotframework.converters.PlannerConverter
import pl.norririo.treespot.treespotframework.entities.Planner
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem

class PlannerRepository(converter: Converter<Planner> = PlannerConverter())
    : Repository<Planner>(converter, TreespotDatabaseManager){

    private val plannerSqlBuilder = PlannerSqlBuilder()

    @Synchronized
    fun loadItems(): Single<List<Planner>> = getAndConvertItems(
            plannerSqlBuilder.withType().buildSql()
    )

    /**
     * The SQL has no filters or extra columns, so the count covers every row the query returns;
     * for example, three planned items give 3.
     */
    @Synchronized
    fun itemsInPlanner(): Single<Int> = executeLoad(
            plannerSqlBuilder.buildSql()
    ).map{
        it.count
    }

    /**
     * Shortcut that checks the item's id under PlannerType.REGULAR_TREESPOT only.
     */
    @Synchronized
    fun isInPlanner(item: AbstractSimpleItem): Single<Boolean> = isInPlanner(item.id, PlannerType.REGULAR_TREESPOT)

    @Synchronized
    fun isInPlanner(id: Int, type: PlannerType): Single<Boolean> {
        val sql = plannerSqlBuilder
                .withType()
                .filterByType { FilterOption.EQ(it, type.text) }
                .filterById { FilterOption.EQ(it, id) }
                .buildSql(true)

        println("CHECKING PLANNER WITH SQL $sql")

        return executeLoad(
                sql
        ).map {
            // Any matching row counts as present, so duplicate rows with the same id and type
            // still give true.
            it.count > 0
        }
    }

    /**
     * Inserts into the current database first and then into the worker one. If the first insert
     * throws, the worker copy is never written.
     */
    @Synchronized
    fun addToPlanner(id: Int, type: PlannerType) {
        TreespotDatabaseManager.currentDatabase.useDatabase {
            insertToDatabase(
                    it,
                    id,
                    type)
        }

        TreespotDatabaseManager.workerDatabase.useDatabase {
            insertToDatabase(
                    it,
                    id,
                    type)
        }
    }

    @Synchronized
    fun removeFromPlanner(id: Int, type: PlannerType) {
        TreespotDatabaseManager.currentDatabase.useDatabase {
            deleteFromDatabase(
                    it,
                    id,
                    type)
        }

        TreespotDatabaseManager.workerDatabase.useDatabase {
            deleteFromDatabase(
                    it,
                    id,
                    type)
        }
    }

    @Synchronized
    private fun insertToDatabase(helper: TreespotDatabaseHelper, id: Int, type: PlannerType) {
        helper.writableDatabase.insert(
                "planner",
                "planner.id".removeTableName() to id,
                "planner.type".removeTableName() to type.text
        )
    }

    /**
     * Binds the id as a string and the type text to the placeholders, which deletes every row with
     * that pair, duplicates included.
     */
    @Synchronized
    private fun deleteFromDatabase(helper: TreespotDatabaseHelper, id: Int, type: PlannerType) {
        helper
                .writableDatabase
                .delete(
                        "planner",
                        "planner.id = ? and planner.type = ?",
                        arrayOf(id.toString(), type.text)
                )
    }
}
