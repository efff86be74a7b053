/*
 * Bundles map-screen tasks, each a pair of a lambda and a string key, where the lambda drives an
 * AbstractGlobalMapFragment passed in at call time. The object holds no state of its own; every
 * lambda acts only on the fragment it receives. The POI tasks first load or put data on the
 * fragment and then call observePois.
 */
package pl.norririo.treespot.treespotframework.taskFactories

import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.RawSql
import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.core_framework.router.style.DrawIngredient
import pl.norririo.treespot.core_framework.router.style.RouterStylist
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.map.AbstractGlobalMapFragment
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem

object GlobalMapTaskFactory {

    /**
     * Loads POIs with the given builder, then starts observing them on the same fragment.
     */
    val showPoiTask  = Pair<(ItemSqlBuilder, AbstractGlobalMapFragment<*,*>) -> Unit, String>(
        {sqlBuilder: ItemSqlBuilder, globalMapFragment: AbstractGlobalMapFragment<*,*> ->
            globalMapFragment.apply {
                loadPois(sqlBuilder)
                observePois()
            }
        },
        "SHOW_ALL_POI"
    )

    /**
     * Registers the dialog-dismiss observer before loading filters, using the fragment's own
     * defaultPoiSqlBuilder, so the lambda takes no builder argument.
     */
    val enablePoiFilterTask = Pair<(AbstractGlobalMapFragment<*,*>) -> Unit, String>(
        {
            it.observeOnDialogDissmiss()
            it.loadAndObserveFilters(it.defaultPoiSqlBuilder)
        },"ENABLE_POI_FILTER"
    )

    /**
     * Runs showPoiTask with a simple builder filtered to CategoryType.PLACE; the inner it is the
     * filterByType parameter, while the outer it passed as the second argument is the fragment.
     */
    val defaultShowPoiTask: (AbstractGlobalMapFragment<*,*>) -> Unit = {
        showPoiTask.let { task ->
            task.first.invoke(ItemSqlBuilder()      .withSimple()
                .filterByType { FilterOption.EQ(it, CategoryType.PLACE) } , it)
        }
    }

    /**
     * Passes the nullable RawSql and stylist factory straight through to
     * prepareNavigationGlobalRouter.
     */
    val prepareGlobalNavigationRouterTask = Pair<(RawSql?, (DrawIngredient)-> RouterStylist, AbstractGlobalMapFragment<*,*>)-> Unit, String>(
        { rawSql, prepareRouterStylist, globalMapFragment ->
            globalMapFragment.prepareNavigationGlobalRouter(
                rawSql = rawSql,
                globalStylistCreator = prepareRouterStylist
            )
        },
        "GLOBAL_NAVIGATION_ROUTER_TASK"
    )

    /**
     * Same shape as the navigation task, but calls prepareGlobalRouter and uses its own key.
     */
    val prepareGlobalRouterTask = Pair<(RawSql?, (DrawIngredient)-> RouterStylist, AbstractGlobalMapFragment<*,*>)-> Unit, String>(
        { rawSql, prepareRouterStylist, globalMapFragment ->
            globalMapFragment.prepareGlobalRouter(
                rawSql = rawSql,
                globalStylistCreator = prepareRouterStylist
            )
        },
        "GLOBAL_GPX_ROUTER_TASK"
    )

    /**
     * Puts an already-built list instead of querying, then observes as the load tasks do.
     */
    val putPoisTask = Pair<(List<AbstractSimpleItem>, AbstractGlobalMapFragment<*,*>)->Unit, String>(
        { poiList, globalMapFragment ->
            globalMapFragment.putPois(poiList)
            globalMapFragment.observePois()
        },"PUT_POIS_AS_SIMPLE_ITEMS"
    )

    val loadPoisTask = Pair<(RawSql, AbstractGlobalMapFragment<*,*>)->Unit, String>(
        { rawSqlBuider, globalMapFragment ->
            globalMapFragment.apply {
                loadPois(rawSqlBuider)
                observePois()
            }
        },"LOAD_POIS_FROM_RAW_SQL"
    )
}
