/*
 * Combines loaded item lists with the user's location, recalculates each item's distance when a
 * location is known, sorts the result with the repository sorter and hands it to the list adapter.
 * observeItemList starts the pipeline, and it first wires filter choices to database reloads and
 * sort choices to the sorter's comparators. A one-shot list tag is attached only to the first
 * emission of a newly loaded list. That tag is cleared once the adapter finishes populating, so
 * location-only re-emissions arrive untagged.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.list

import android.arch.lifecycle.ViewModelProviders
import android.location.Location

import com.google.android.gms.location.LocationRequest

import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.location_provider_library.extensions.isTheSameLocation
import pl.norririo.library.location_provider_library.location.CustomLocationProvider
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.treespot.core.extensions.toMilis
import pl.norririo.treespot.core.recyclerView.normal.MultiViewRecyclerAdapter
import pl.norririo.treespot.core.state.State
import pl.norririo.treespot.core.tags.ScreenModelTags
import pl.norririo.treespot.core_database.filterer.Filterer
import pl.norririo.treespot.core_framework.state.ListScreenModel
import pl.norririo.treespot.treespotframework.baseViewModel.BaseFilterViewModel
import pl.norririo.treespot.treespotframework.collectionSort.CollectionComparator
import pl.norririo.treespot.treespotframework.collectionSort.CollectionComparatorManager
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem

abstract class AbstractItemListFragment<T : AbstractSimpleItem> : AbstractSimpleItemListFragment<T>(),
  CustomLocationProvider {

  open val setDefaultAnimations: Boolean = true

  open val observeLocation: Boolean = true

  /**
   * Scoped to the activity, so the filter state is shared by the fragments of that activity; the
   * first access throws if the fragment has no activity.
   */
  open val filterViewModel: BaseFilterViewModel by lazy { ViewModelProviders.of(activity!!).get(BaseFilterViewModel::class.java) }
  val comparatorManager: CollectionComparatorManager<T> by lazy { CollectionComparatorManager(possibleComparators) }

  lateinit var databaseFilterer: Filterer.OnDatabase

  /**
   * Compared by reference to tell a newly loaded list from a re-emission of the same list caused
   * by a location change.
   */
  @Volatile private var lastLoadedList: ListScreenModel.Loaded<T>? = null
  @Volatile private var lastEmissionTagged = false


  abstract val possibleComparators: List<CollectionComparator<T>>

  override fun observeItemList(listAdapter: MultiViewRecyclerAdapter<T>) {
    observeFilterList()
    observeSortList()
    val itemListFlowable = itemListEmitter.subscribeOn(Schedulers.computation())
      .flatMap { if (it is ListScreenModel.Loaded) Observable.just(it) else Observable.empty() }
    val locationFlowable = if (observeLocation) {
      val locationRequest = LocationRequest.create()
        .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
        .setFastestInterval(10L.toMilis())
        .setInterval(30L.toMilis())
      observeUserLocation(locationRequest)
        .subscribeOn(Schedulers.computation())
        .distinctUntilChanged { t1, t2 -> t1.isTheSameLocation(t2) }
    } else {
      // A single Disabled value still lets combineLatest emit once for every loaded list.
      Observable.just(LocationState.Disabled)
    }

    val itemListWithDistanceFlowable = Observable.combineLatest(locationFlowable, itemListFlowable,
      BiFunction<LocationState, ListScreenModel.Loaded<T>, Pair<LocationState, ListScreenModel.Loaded<T>>> { t1, t2 -> t1 to t2 })
      .subscribeOn(Schedulers.computation())
      .switchMap { pair ->
        val originalItems = linkBeforeItemsLoaded(pair.second.data)
        // A new list carries currentListTag, such as SCROLL_TO_TOP. When only the location
        // changes, the same Loaded object comes back and gets EMPTY_TAG, so the view is not
        // scrolled again.
        val tag = if (pair.second !== lastLoadedList) currentListTag else ScreenModelTags.EMPTY_TAG
        lastLoadedList = pair.second
        lastEmissionTagged = tag != ScreenModelTags.EMPTY_TAG
        onItemsLoaded(originalItems)

        // Distances are recalculated only when the user location is known
        (if (pair.first is LocationState.Success) {
          val userLocation = (pair.first as LocationState.Success).location
          onItemsAndLocationLoaded(originalItems, userLocation)

          // Distances are recalculated against the original items on every location change, not
          // against previously adjusted copies.
          calculateDistance(originalItems, userLocation)
        } else originalItems)
          .run { viewModel.itemRepository.entitySorter.sort(toMutableList()) }
          .run { this as List<T> to tag }
          .run { Observable.just(this) }
      }
      .toFlowable(BackpressureStrategy.LATEST)



    listAdapter.onListPopulateFinish = {
      println("POPULATE FINISH!")
      forceActivityState(State.SUCCESS)
      filterViewModel.processingState.onNext(false)
      if (lastEmissionTagged) currentListTag = ScreenModelTags.EMPTY_TAG
    }
    compositeDisposable.add(listAdapter.populateList(itemListWithDistanceFlowable))
  }

  protected fun calculateDistance(originalItems: List<T>, userLocation: Location): List<T> {
    val modifiedItems = originalItems.toMutableList()
    originalItems.forEachIndexed { index, item ->
      val newDistancePair = item.calculateDistanceFromUser(userLocation)
      // Items are copied only when the distance text changes, so unchanged items keep their
      // identity in the new list.
      if (newDistancePair.second != item.distanceFromUser) {
        modifiedItems[index] = copyWithNewDistance(item, newDistancePair.second, newDistancePair.first)
      }
    }
    //Returning modified list
    return modifiedItems
  }

  abstract fun copyWithNewDistance(entity: T, newDistance: String, newNumberDistance: Long): T

  open fun onItemsAndLocationLoaded(items: List<T>, userLocation: Location) = Unit


  open fun observeFilterList() {
    // Built from a copy of itemSqlBuilder, so added filters never alter the base builder.
    databaseFilterer = createDatabaseFilterer()
    val filterDisposable = filterViewModel.filterSubject
      .subscribeOn(Schedulers.computation())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe { filteringList ->
        databaseFilterer.addFilters(filteringList)
        databaseFilterer.getFilteredBuilder {
          if (it is ItemSqlBuilder) {
            // Set before loading, so that the resulting new Loaded list is tagged and the view
            // scrolls to the top.
            currentListTag = ScreenModelTags.SCROLL_TO_TOP
            viewModel.loadItems(it)
          }
        }
      }
    compositeDisposable.add(filterDisposable)
  }

  open fun observeSortList() {
    filterViewModel.putPossibleSortOptions(
        possibleComparators.map { it.createCollectionSortOption() }
    )

    val collectionSortDisposable = filterViewModel
      .pickedCollectionSortEmitter
      .subscribeOn(Schedulers.computation())
      .map { it.map { option -> comparatorManager.getByCollectionSortOption(option) } }
      .map { it.filterNotNull().map { comparatorItem -> comparatorItem.comparator } }
      .map { it.map { comparator -> Comparator<T> { a: T, b: T -> comparator(a, b) } } }
      .subscribe { viewModel.itemRepository.entitySorter.sortComparators = it }

    compositeDisposable.add(collectionSortDisposable)
  }


  private fun createDatabaseFilterer(): Filterer.OnDatabase {
    return ItemSqlBuilder()
      .also { databaseSqlBuilder -> itemSqlBuilder.copyTo(databaseSqlBuilder) }
      .let {  sqlBuilder -> Filterer.OnDatabase(sqlBuilder) }
  }

  @Synchronized
  override fun loadItems(sqlBuilderCreator: ItemSqlBuilder.() -> ItemSqlBuilder) {
    // A fresh filterer from the current base builder discards filters added through
    // observeFilterList before the reload.
    databaseFilterer = createDatabaseFilterer()
    super.loadItems(sqlBuilderCreator)
  }

}
