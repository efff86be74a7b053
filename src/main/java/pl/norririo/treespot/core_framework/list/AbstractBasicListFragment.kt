/*
 * A list fragment that loads through a query builder. Subclasses give a default builder and a
 * loader that takes a builder, and loadList lets callers change the default before loading. When
 * the planer flag is on, swipe handling is attached to the list, and by default loading moves from
 * view creation to every resume.
 */
package pl.norririo.treespot.core_framework.list

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import pl.norririo.treespot.core.database.Entity
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.SqlBuilder
import pl.norririo.treespot.core_framework.R

abstract class AbstractBasicListFragment<T : Entity, SQLB : SqlBuilder> : EntityListFragment<T>() {

    abstract val defaultSqlBuilder: SQLB

    protected abstract fun loadEntities(sqlBuilder: SQLB = defaultSqlBuilder)

    override fun loadEntities() {
    }

    open val enablePlaner = false

    open val reloadOnResume: Boolean get() = enablePlaner

    fun loadList(sqlBuilderCreator: (SQLB) -> SQLB = { it }) {

        // The creator gets the default builder; the default lambda returns it unchanged, so
        // loadList() loads with defaultSqlBuilder.
        val sqlBuilder = sqlBuilderCreator(defaultSqlBuilder)

        loadEntities(sqlBuilder)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if(enablePlaner) {

            // swipeHandler is read only here, so it is needed only when the planer is on; the
            // layout must hold a RecyclerView with id list.
            ItemTouchHelper(swipeHandler).attachToRecyclerView(view.findViewById<RecyclerView>(R.id.list))
        }

        // Only one load point runs, here or in onResume, so the list does not load twice on first
        // show.
        if(!reloadOnResume) {

            loadEntities()
        }
    }

    override fun onResume() {
        super.onResume()
        if(reloadOnResume) {

            loadList()
        }
    }

    abstract val swipeHandler: ItemTouchHelper.SimpleCallback
}
