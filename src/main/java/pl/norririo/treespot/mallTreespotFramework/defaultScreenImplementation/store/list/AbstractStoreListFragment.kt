/*
 * Store list screen that subclasses complete by supplying the view model and the detail activity
 * class. A query builder passed to loadEntities goes to the view model's loadStores, and the
 * resulting list screen models come back through listEmitter. A swipe removes the store from the
 * planner and pushes a trimmed list back through the same view model stream. A tap opens the
 * detail activity with the store id and a title.
 */
package pl.norririo.treespot.mallTreespotFramework.defaultScreenImplementation.store.list

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import io.reactivex.Observable
import pl.norririo.framework.database.sqlBuilder.mall.StoreSqlBuilder
import pl.norririo.framework.database.types.PlannerType
import pl.norririo.treespot.core.extensions.getTitle
import pl.norririo.treespot.core.extensions.putTitle
import pl.norririo.treespot.core_framework.extensions.startWithBundle
import pl.norririo.treespot.core_framework.list.AbstractBasicListFragment
import pl.norririo.treespot.core_framework.state.ListScreenModel
import pl.norririo.treespot.core_framework.view.SwipeToDelete
import pl.norririo.treespot.mallTreespotFramework.defaultScreenImplementation.store.viewModel.AbstractStoreViewModel
import pl.norririo.treespot.mallTreespotFramework.entity.Store
import pl.norririo.treespot.treespotframework.R
import pl.norririo.treespot.treespotframework.extensions.putItemId
import pl.norririo.treespot.treespotframework.planner.PlannerManager

abstract class AbstractStoreListFragment : AbstractBasicListFragment<Store, StoreSqlBuilder>() {

    /**
     * Lazy because viewModel is abstract and set by the subclass, so it is not yet initialized
     * while this base class is being constructed.
     */
    override val listEmitter: Observable<out ListScreenModel<Store>> by lazy {
        viewModel.storeListModelEmitter
    }

    abstract val viewModel: AbstractStoreViewModel

    override val layoutId = R.layout.base_fragment_list

    override val defaultSqlBuilder = StoreSqlBuilder()
            .withName()
            .withHasPromotions()
            .withThumbId()
            .withLogo()
            .withLevel()

    /**
     * Lazy so that context is read when the handler is first used, not when the fragment is
     * constructed.
     */
    override val swipeHandler: ItemTouchHelper.SimpleCallback by lazy {
        object : SwipeToDelete(context) {
            // Removes the swiped store from the planner and from the displayed list
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The id is read before the item is removed below, and both steps use the same
                // adapter position.
                PlannerManager.removeFromPlanner(adapter.objects[viewHolder.adapterPosition].id, PlannerType.STORE)
                // Works on a copy so the adapter's own list is not changed. For example, with
                // three stores and a swipe at position 1, a two-item Loaded list is pushed and
                // arrives through listEmitter.
                val list = adapter.objects.toMutableList()
                list.removeAt(viewHolder.adapterPosition)
                viewModel.putCustomStores(ListScreenModel.Loaded(list))
            }
        }
    }

    abstract val storeDetailActivityClass: Class<out AppCompatActivity>

    override fun onEntityClicked(entity: Store) {
        // A title passed in the fragment arguments takes precedence; when there is none, the
        // store's name is used.
        context.startWithBundle(
                Bundle().putItemId(entity.id)
                        .putTitle(arguments?.getTitle() ?: entity.name),
                storeDetailActivityClass
        )
    }

    override fun loadEntities(sqlBuilder: StoreSqlBuilder) {
        // The returned Observable is ignored; results reach the screen through listEmitter.
        viewModel.loadStores(sqlBuilder)
    }

}
