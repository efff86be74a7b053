/*
 * Drives a map screen by loading route segments, one trip's details, points of interest and the
 * trips on a clicked route, and exposing each as a replayed Rx stream. The load methods push a SQL
 * builder into a repository or relay and then return the shared observable, so results arrive
 * through the stream and not as a return value. Segment rows from the database are replaced by the
 * router's own segment objects inside a postOnAny callback. `baseTripSqlBuilder` is shared mutable
 * state that both trip-loading paths refilter, and every pipeline's connection is added to
 * `compositeDisposable`.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.map

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.database.sqlBuilder.route.RouteSegmentSqlBuilder
import pl.norririo.treespot.core.RxRelay.BiRxRelay
import pl.norririo.treespot.core.RxRelay.RxRelay
import pl.norririo.treespot.core_database.configuration.RouterType
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.SqlBuilder
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.router.BasicRouter
import pl.norririo.treespot.core_framework.router.RouteSegment
import pl.norririo.treespot.core_framework.router.click.ClickedInfo
import pl.norririo.treespot.core_framework.state.ListScreenModel
import pl.norririo.treespot.core_framework.state.ScreenModel
import pl.norririo.treespot.treespotframework.baseViewModel.AbstractItemListViewModel
import pl.norririo.treespot.treespotframework.converters.router.RouteSegmentConverter
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.treespot.treespotframework.filterAndSort.RouterSegmentFilterer
import pl.norririo.treespot.treespotframework.repository.ItemRepository
import pl.norririo.treespot.treespotframework.repository.router.RouteSegmentRepository

abstract class AbstractMapViewModel<T : AbstractSimpleItem, P : AbstractSimpleItem> :
    AbstractItemListViewModel<T>() {
    /**
     * One builder instance is reused, so any filters set on it by one call persist into the next
     * call unless they are cleared or removed.
     */
    open val baseTripSqlBuilder: ItemSqlBuilder = ItemSqlBuilder()
        .withSimple()
        .withTripAttributes()

    val segmentRepository = RouteSegmentRepository(RouteSegmentConverter())
    val segmentFilterer = RouterSegmentFilterer()
    /**
     * Merged into `tripDetailRelay`'s output, so any value pushed here reaches trip-detail
     * subscribers without running a query.
     */
    val tripDetailSubject: BehaviorSubject<ScreenModel<T>> = BehaviorSubject.create()
    /**
     * startWith sits after the replay, so every subscriber first sees InProgress and then the last
     * loaded trip. A failed query emits a Failure for that load and the stream stays open.
     */
    val tripDetailRelay: BiRxRelay<SqlBuilder, ScreenModel<T>> = BiRxRelay { observable ->
        observable
            .flatMapSingle { sql ->
                tripDetailRepository.getAndConvertItem(sql.buildSql())
                    .map { ScreenModel.Success(it) as ScreenModel<T> }
                    .onErrorReturn { error -> ScreenModel.Failure(error) }
            }
            .replay(1)
            .autoConnect(1) { disposable -> compositeDisposable.add(disposable) }
            .startWith(ScreenModel.InProgress())
            .mergeWith(tripDetailSubject)
            .onErrorReturn { error -> ScreenModel.Failure(error) }
    }

    //Stores information which trip was recently clicked
    var lastClickedInfo: ClickedInfo? = null

    // Replaces loaded segments with the router's instances, oriented by each segment's reversed flag
    private val sqlSegmentEmitter: Observable<ListScreenModel<RouteSegment>> =
        segmentRepository.segmentCreatorRelay.observable
            .switchMap { model ->
                if (model is ListScreenModel.Loaded) {
                    // Emits one Loaded value and then completes. Because `switchMap` drops this
                    // inner stream when a newer model arrives, a late callback from an older load
                    // is not forwarded.
                    Observable.create<ListScreenModel<RouteSegment>> { emitter ->
                        BaseTreespotApplication.controlledRouter.postOnAny { router: BasicRouter ->
                            val segments: List<RouteSegment> = if (model.data.isNotEmpty()) {
                                val list = ArrayList<RouteSegment>()
                                for (segment in model.data) {
                                    // The `!!` throws if a loaded id has no entry in the router's
                                    // `segmentMap`.
                                    val routerSegment = router.segmentMap[segment.id]!!
                                    if (segment.reversed) {
                                        // This mutates the router's shared instance, so the
                                        // orientation applies to every holder of the segment until
                                        // the next load. For example, `rawPoints` [A, B, C] with
                                        // reversed set gives `currentPoints` [C, B, A].
                                        routerSegment.currentPoints = routerSegment.rawPoints.reversed()
                                    } else {
                                        routerSegment.currentPoints = routerSegment.rawPoints
                                    }
                                    list.add(routerSegment)
                                }
                                list
                            } else {
                                // An empty query result falls back to all of the router's
                                // segments, not to an empty list.
                                router.segments
                            }
                            emitter.onNext(ListScreenModel.Loaded(segments))
                            emitter.onComplete()
                        }
                    }
                } else {
                    // Non-Loaded states pass through unchanged.
                    Observable.just(model)
                }
            }
            .replay(1)
            .autoConnect(1) { disposable -> compositeDisposable.add(disposable) }

    /**
     * `startWith` sits before `replay(1)`, so the first subscriber sees InProgress, while later
     * subscribers get only the most recent cached value.
     */
    val segmentEmitter: Observable<out ListScreenModel<RouteSegment>> = sqlSegmentEmitter
        .startWith(ListScreenModel.InProgress())
        .replay(1)
        .autoConnect(1) { disposable -> compositeDisposable.add(disposable) }
    abstract val tripDetailRepository: ItemRepository<T>
    abstract val poiRepository: ItemRepository<P>

    /**
     * New subscribers receive the last item pushed to this relay.
     */
    val itemToZoomRelay: RxRelay<P> = RxRelay { observable ->
        observable
            .replay(1)
            .autoConnect(1) { disposable -> compositeDisposable.add(disposable) }
    }

    /**
     * The lazy delegate defers reading `poiRepository` until first use, because a subclass's
     * override is not yet initialized while this class's property initializers run.
     */
    val poiEmitter: Observable<out ListScreenModel<P>> by lazy {
        poiRepository.listCreator
            .replay(1)
            .autoConnect(1) { disposable -> compositeDisposable.add(disposable) }
    }

    open fun loadSegmentsByTripId(
        id: Int,
        builder: RouteSegmentSqlBuilder = RouteSegmentSqlBuilder().withReversed()
    ): Observable<out ListScreenModel<RouteSegment>> {
        // The single id is passed as a one-element vararg. Results arrive through
        // `segmentEmitter`, not through this call.
        segmentRepository.loadSegmentsByTripId(builder, *intArrayOf(id))
        return segmentEmitter
    }

    open fun loadSegments(builder: RouteSegmentSqlBuilder = RouteSegmentSqlBuilder()): Observable<out ListScreenModel<RouteSegment>> {
        segmentRepository.loadAllSegments(builder)
        return segmentEmitter
    }

    //should return one trip...
    open fun loadTripById(id: Int): Observable<ScreenModel<T>> {
        // Clearing first stops an earlier id or segment filter from combining with the new id
        // filter.
        baseTripSqlBuilder.clearFilters()
        baseTripSqlBuilder.filterById { FilterOption.EQ(it, id) }
        // This builds the SQL an extra time, only for the log line.
        println("LOADING TRIP BY ID $id WITH ${baseTripSqlBuilder.buildSql()}")
        tripDetailRelay.pushToRelay(baseTripSqlBuilder)
        return tripDetailRelay.observable
    }

    // Loads the trips that match the segments of the clicked route, filtered according to the router type
    fun loadItemsByClickedSegment(
        info: ClickedInfo,
        builder2: (ItemSqlBuilder) -> ItemSqlBuilder = { it }
    ) {
        // If the clicked info has no segment ids, nothing happens, and `lastClickedInfo` keeps its
        // previous value.
        info.takeIf { it.segmentIds.isNotEmpty() }?.let {
            val sqlBuilder: ItemSqlBuilder = builder2(baseTripSqlBuilder)
            // With the default `builder2`, this is `baseTripSqlBuilder` itself, so this step drops
            // the id filter left by `loadTripById` before the new filter is added.
            sqlBuilder.removeFilterOption(sqlBuilder.idColumn())

            val routerType = BaseTreespotApplication.settings.databaseSettings.routerSettings.routerType

            // Under NAVIGATION, the clicked ids are matched against the segment column. Under GPX,
            // the same ids are matched against the item id column.
            when (routerType) {
                RouterType.NAVIGATION -> {
                    sqlBuilder.filterBySegmentId { FilterOption.IN(it, info.segmentIds) }
                }
                RouterType.GPX -> {
                    sqlBuilder.filterById { FilterOption.IN(it, info.segmentIds) }
                }
            }

            println("SEARCHING FOR TRIP WITH SEGMENT IDS ${info.segmentIds} with sql ${sqlBuilder.buildSql(false)}")
            // The clicked info is recorded before loading, so it is already set when `loadItems`
            // runs.
            lastClickedInfo = info
            loadItems(sqlBuilder)
        }
    }

    override fun onDatabaseChange() {
        super.onDatabaseChange()

        // Pushes the first value that the segment relay's subject gives this subscription back
        // into the relay, so the segment query reruns against the changed database.
        compositeDisposable.add(
            segmentRepository.segmentCreatorRelay.subject
                .take(1)
                .subscribe { segmentRepository.segmentCreatorRelay.pushToRelay(it) }
        )

        // The same re-push for the POI builder, which refreshes `poiEmitter` through
        // `poiRepository.listCreator`.
        compositeDisposable.add(
            poiRepository.builderRelay.subject.take(1)
                .subscribe { poiRepository.builderRelay.pushToRelay(it) }
        )
    }
}
