/*
 * Turns a trip navigation request into one of three one-shot actions: routed in-app navigation
 * along the trip's route, opening the global map framed on the user and the trip start, or
 * external map navigation toward the trip's position. Each action waits for its first usable pair
 * of inputs, which is either the user location with a loaded route segment or the loaded trip with
 * a location. It acts once and keeps its subscription in a shared composite so that dispose can
 * cancel work that is still pending. Routed navigation state lives in an anonymous navigation view
 * manager, and isNavigating and stopNavigation delegate to it.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.trip.detail

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Toast

import com.google.android.gms.maps.model.LatLng

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.extensions.startGoogleMapNavigation
import pl.norririo.treespot.core_framework.extensions.position
import pl.norririo.treespot.core_framework.extensions.toDistanceStringFormat
import pl.norririo.treespot.core_framework.router.RouteSegment
import pl.norririo.treespot.core_framework.router.navigation.AbstractNavigationViewManager
import pl.norririo.treespot.core_framework.router.navigation.TripNavigationType
import pl.norririo.treespot.core_framework.state.ListScreenModel
import pl.norririo.treespot.core_framework.state.ScreenModel
import pl.norririo.treespot.core.viewState.FullScreenState
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.map.GlobalMapActivity
import pl.norririo.treespot.core.extensions.putTask
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.treespot.treespotframework.extensions.putMapUpdateStrategy
import pl.norririo.treespot.treespotframework.extensions.startWithBundle
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.trip.detail.AbstractTripDetailViewModel
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.trip.detail.TripNavigator
import pl.norririo.treespot.treespotframework.entities.Trip
import pl.norririo.treespot.treespotframework.extensions.putCategoryType
import pl.norririo.treespot.treespotframework.extensions.putNavigationPoints

class RouterTripDetailNavigator(
    val context: Context,
    mainView: ViewGroup,
    val tripDetailViewModel: AbstractTripDetailViewModel<*>,
    val userLocationStream: Observable<LocationState>,
    private val segmentEmitter: Observable<out ListScreenModel<RouteSegment>>,
) : Disposable, TripNavigator {

    /**
     * Holds every subscription started by navigateByType, across all branches and repeated calls.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Inflates R.layout.navigation_layout into mainView. It is the same instance that the router
     * branch configures and that isNavigating and stopNavigation query.
     */
    private val navigationManager: AbstractNavigationViewManager =
        object : AbstractNavigationViewManager(context, mainView, R.layout.navigation_layout) {

            // Builds the progress label as "current / total", formatting each distance with
            // toDistanceStringFormat.
            override fun setDistanceText(currentDistance: Double, totalDistance: Double): String {

                return currentDistance.toDistanceStringFormat() + " / " + totalDistance.toDistanceStringFormat()
            }
        }

    /**
     * takeUntil passes the first Loaded model through and then completes, and flatMap drops every
     * non-Loaded model. A Loaded model needs at least one segment because last() throws on an
     * empty list. combineLatest emits nothing until both a location and that segment exist, and
     * after that each new location re-pairs with the same segment.
     */
    override fun navigateByType(navigationType: TripNavigationType) {

        // Pairs the user location with the last segment of the first loaded route
        val observable = Observable.combineLatest(
            userLocationStream,
            segmentEmitter.takeUntil { it is ListScreenModel.Loaded }
                .flatMap { if (it is ListScreenModel.Loaded) Observable.just(it.data.last()) else Observable.empty() },
            BiFunction { t1: LocationState, t2: RouteSegment -> t1 to t2 }
        )

        when (navigationType) {

            TripNavigationType.ON_TRIP_BY_ROUTER -> {
                // The pair is subscribed only inside the callback that supplies a router, because
                // startNavigation and startObservingLocation both need it.
                BaseTreespotApplication.controlledRouter.postOnAny { router ->

                    compositeDisposable.add(
                        observable
                            .take(1)
                            .subscribe({ (locationState: LocationState, segment: RouteSegment) ->

                                if (locationState is LocationState.Success) {

                                    // Because of take(1), if the first pair carries a non-Success
                                    // location, nothing is started and no later location is tried.
                                    navigationManager.startingPosition = locationState.location.position
                                    navigationManager.endingPosition = segment.lastPoint.latLong

                                    val navigationResult = navigationManager.startNavigation(
                                        router,
                                        listOf(segment)
                                    )

                                    // Location observing starts whatever state startNavigation
                                    // returned, including when the user is too far from the route.
                                    navigationManager.startObservingLocation(router, userLocationStream)

                                    // Any state other than NAVIGATING shows the too-far message.
                                    // Only a successful start switches the detail screen to full
                                    // screen without the menu.
                                    if (navigationResult.first != AbstractNavigationViewManager.State.NAVIGATING) {
                                        Toast.makeText(
                                            context,
                                            BaseTreespotApplication.application.getString(R.string.msg_too_far_from_route),
                                            Toast.LENGTH_LONG
                                        ).show()
                                    } else {

                                        tripDetailViewModel.fullScreenRelay.pushToRelay(FullScreenState.OPEN_WITHOUT_MENU)
                                    }
                                }
                            }) { throw it })
                }
            }

            TripNavigationType.TO_START_BY_ROUTER -> {

                // The first location and segment pair opens the map framing the user and the
                // trip's start (the GPX router's segments have no nodes: their first point).
                compositeDisposable.add(
                    observable.take(1).subscribe({ (locationState: LocationState, segment: RouteSegment) ->

                        if (locationState is LocationState.Success) {

                            // The bundle carries the TRIP category, the user/start point pair, the
                            // "SHOW_ALL_POI" task and the NAVIGATION_POINTS update strategy.
                            context.startWithBundle(Bundle().apply {

                                putCategoryType(CategoryType.TRIP)
                                // Uses the segment's start node position when present and falls
                                // back to the first point's latLong when startNode is null.
                                putNavigationPoints(locationState.location.position to (segment.startNode?.position
                                    ?: segment.firstPoint.latLong))
                            }.putTask("SHOW_ALL_POI").putMapUpdateStrategy(MapUpdateStrategy.NAVIGATION_POINTS), GlobalMapActivity::class.java)
                        }
                    }, { throw it })
                )
            }

            TripNavigationType.TO_START_BY_GOOGLE -> {

                println("To start by google")

                // Pairs the first Success trip from itemEmitter with the user location. Other
                // ScreenModel states are dropped.
                val disposable = Observable.combineLatest(
                    tripDetailViewModel.itemEmitter
                        .flatMap { if (it is ScreenModel.Success) Observable.just(it.data) else Observable.empty() },
                    userLocationStream,
                    BiFunction { t1: Trip, t2: LocationState -> t1 to t2 }
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .take(1)
                    .subscribe { (trip: Trip, locationState: LocationState) ->

                        val startingPoint = trip.position ?: return@subscribe

                        if (locationState is LocationState.Success) {

                            // The origin is rebuilt from the raw latitude and longitude of the
                            // current location, and the destination is the trip's own position.
                            context.startGoogleMapNavigation(
                                LatLng(
                                    locationState.location.latitude,
                                    locationState.location.longitude
                                ), startingPoint
                            )
                        }
                    }

                // Kept so that dispose can cancel this flow while it still waits for a trip or
                // location.
                compositeDisposable.add(disposable)
            }

            else -> {
            }
        }
    }

    override fun isNavigating(): Boolean {

        // Reports only the routed navigation started in the router branch. External navigation and
        // the map screen do not affect it.
        return navigationManager.isNavigating()
    }

    override fun stopNavigation() {
        navigationManager.stopNavigation()
    }

    override fun isDisposed(): Boolean {
        return compositeDisposable.isDisposed
    }

    override fun dispose() {
        // clear cancels every pending subscription but leaves the composite able to accept new
        // ones from later navigateByType calls.
        compositeDisposable.clear()
    }
}
