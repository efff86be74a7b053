package pl.norririo.treespot.treespotframework.baseViewModel

import android.database.Cursor
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.zipWith
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.framework.database.sqlBuilder.CategorySqlBuilder
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.treespot.core_database.extensions.getMaxValue
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.core_framework.state.ListScreenModel
import pl.norririo.treespot.core_framework.view_model.TitledViewModel
import pl.norririo.treespot.treespotframework.collectionSort.CollectionSortOption
import pl.norririo.treespot.treespotframework.converters.ItemCategoryConverter
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.ExpandableItemCategory
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.treespot.treespotframework.filterAndSort.FilterModelType
import pl.norririo.treespot.treespotframework.repository.CategoryRepository

/**
 * Base view model for view models that use the filter/sort screen.
 * It handles the filtering process, which means that it is responsible for populating
 * data for that screen. Subclasses can adjust it by overriding
 * loadFilterModels() method.
 */
open class BaseFilterViewModel : TitledViewModel() {

	/** Subject that emits filter view models for the filter screen */
	val filterViewModelSubject: Subject<List<FilterModelType>> = BehaviorSubject.create()

	/** Repository that holds categories */
	protected val categoryRepository = CategoryRepository(ItemCategoryConverter())

	/** This subject broadcasts filter options created by ViewModel, or received from dialogs.
	 * It is a PublishSubject. */
	val filterSubject: Subject<List<FilterOption>> = PublishSubject.create()

	/** Processing state of ViewModel */
	val processingState: Subject<Boolean> = PublishSubject.create()

	/** Processing state emitter of ViewModel */
	val processingStateEmitter: Observable<Boolean> = processingState
		.subscribeOn(Schedulers.computation())

	/** Options that user can pick when sorting screen elements. */
	var possibleCollectionSort: List<CollectionSortOption> = ArrayList()

	/** Subject where will be CollectionSortOption broadcasted by ViewModel*/
	val pickedCollectionSortSubject: Subject<List<CollectionSortOption>> =
		PublishSubject.create()

	/** Emitter of CollectionSortOption broadcasted by ViewModel*/
	val pickedCollectionSortEmitter: Observable<List<CollectionSortOption>> =
		pickedCollectionSortSubject
			.distinctUntilChanged()
			.replay(1)
			.autoConnect(1) { compositeDisposable.add(it) }

	/* SECTION FILTER DIALOG */

	/** Subject that emits if dialog has been dissmissed*/
	val dismissedDialogSubject: Subject<Boolean> = BehaviorSubject.create()

	/** Category model provider for dialog that need to handle an selection of one or more categories */
	val categoryModelEmitter: Observable<out ListScreenModel<ExpandableItemCategory>> =
		categoryRepository.listWithChildCreator
			.subscribeOn(Schedulers.computation())
			.map { list -> list.map { ExpandableItemCategory(it) } }
			.map { list ->
				list.forEach { expandableItem ->
					expandableItem.parentCheck = true
					// Every parent and child starts checked, so the dialog opens with all
					// categories selected.
					expandableItem.childCheck.fill(true)
				}
				list
			}
			.map { ListScreenModel.Loaded(it) as ListScreenModel<ExpandableItemCategory> }
			.onErrorReturn { ListScreenModel.Failure(it) }
			.startWith(ListScreenModel.InProgress())
			.replay(1)
			.autoConnect(1) { compositeDisposable.add(it) }

	/**
	 * Each emission re-reads one builder from the relay's subject and pushes it back, so the
	 * category list is queried again against the new database with the same filters.
	 */
	override fun onDatabaseChange() {
		super.onDatabaseChange()
		// Kept in compositeDisposable so the one-shot reload is disposed with the view model if it
		// has not fired yet.
		compositeDisposable.add(
			categoryRepository.categoryWithChildRelay.subject.take(1).subscribe { builder ->
				categoryRepository.categoryWithChildRelay.pushToRelay(builder)
			}
		)
	}

	/** Loads filter models for the given category type into [filterViewModelSubject] */
	open fun loadFilterModels(type: CategoryType): Observable<List<FilterModelType>> {
		when (type) {
			CategoryType.PLACE -> {
				loadCategoriesForFilterDialog(type)
					.map { listOf(FilterModelType.CategoryDialog(it)) }
					.map { linkToPlaceFilterModels(it) }
					.subscribe(filterViewModelSubject)
			}
			CategoryType.TRIP -> {
				val categoryModel = loadCategoriesForFilterDialog(type)
				val maxTripLength = loadMaxTripLength().toObservable()
				// maxTripLength emits once, so zipWith yields one pair: only the first category
				// list becomes a trip filter model.
				categoryModel
					.zipWith(maxTripLength)
					.map { listOf(FilterModelType.CategoryDialog(it.first), FilterModelType.RangePicker(it.second)) }
					.map { linkToTripFilterModels(it) }
					.subscribe({ filterViewModelSubject.onNext(it) }, { filterViewModelSubject.onError(it) })
			}
			// The month dialog starts with no months picked.
			CategoryType.EVENT -> {
				loadCategoriesForFilterDialog(type)
					.map { listOf(FilterModelType.CategoryDialog(it), FilterModelType.MonthDialog(listOf())) }
					.map { linkToEventFilterModels(it) }
					.subscribe(filterViewModelSubject)
			}

			// ARTICLE, SHOW and ERROR push nothing, so the returned subject only holds what an
			// earlier call left in it.
			CategoryType.ARTICLE -> {}

			CategoryType.SHOW -> {}

			CategoryType.ERROR -> {}
		}

		// The subject itself is returned; being a BehaviorSubject, a subscriber gets the latest
		// models, then any later ones.
		return filterViewModelSubject.doOnNext { println("SOMETHING ARRIVED INTO FILTE VIEW MODEL OBS") }
	}

	/** Loads categories into [categoryRepository] and return its list creator */
	fun loadCategoriesForFilterDialog(type: CategoryType): Observable<List<ItemCategoryWithChilds>> {
		// This replaces the relay's query with top-level categories (null parent) of this type.
		// categoryModelEmitter reads the same listWithChildCreator, so this call also changes what
		// the category dialog shows.
		categoryRepository.categoryWithChildRelay.pushToRelay(
			CategorySqlBuilder()
				.withName()
				.withParentId()
				.withType()
				.filterByParentId { FilterOption.ISNULL(it) }
				.filterByType { FilterOption.EQ(it, type.text) }
		)
		return categoryRepository.listWithChildCreator
	}

	/** Puts possible [CollectionSortOption] inside, possible that will be used when constructing
	 * interface */
	fun putPossibleSortOptions(options: List<CollectionSortOption>) {
		// The previous options are replaced, not merged.
		this.possibleCollectionSort = options
	}

	// SECTION FILTER DIALOG
	fun publishNewFilterOptions(filterOptions: FilterOption?) {
		// Null is dropped without emitting; otherwise the option is sent as a one-element list.
		if (filterOptions != null) {
			filterSubject.onNext(listOf(filterOptions))
		}
	}

	/** Method that publish to subscriber that the category dialog has been dismissed */
	fun publishOnCategoryDialogDissmisedCall() {
		// A BehaviorSubject, so a late subscriber still receives the last dismissal.
		dismissedDialogSubject.onNext(true)
	}
	// END SECTION FILTER DIALOG

	/** Load from database maximum value that Trip item can reach in Treespot database*/
	fun loadMaxTripLength():Single<Int>{
		// The cursor is moved to its first row before the maximum is read; the query runs on the
		// io scheduler.
		return Single.create<Cursor> { emitter ->
			val sql = ItemSqlBuilder().withMaxTripDistance().buildSql()
			TreespotDatabaseManager.currentDatabase.useDatabase { database ->
				emitter.onSuccess(database.readableDatabase.rawQuery(sql.sql, sql.array))
			}
		}
			.map {  cursor -> cursor.use { it.apply{ moveToFirst() }.getMaxValue() } }
			.subscribeOn(Schedulers.io())
	}

	/**
	 * Hook for subclasses to adjust the event models; by default the list passes through
	 * unchanged.
	 */
	open fun linkToEventFilterModels(list: List<FilterModelType>): List<FilterModelType> {
		return list
	}

	open fun linkToPlaceFilterModels(list: List<FilterModelType>): List<FilterModelType> {
		return list
	}

	open fun linkToTripFilterModels(list: List<FilterModelType>): List<FilterModelType> {
		return list
	}

}
