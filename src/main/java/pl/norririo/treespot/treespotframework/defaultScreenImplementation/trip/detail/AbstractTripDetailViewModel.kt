/*
 * Holds the streams a trip detail screen shares between its panel, map and content: full-screen
 * state, panel state, panel offset and the last clicked marker item, plus the panel's starting
 * state. The replayed streams connect on their first subscriber and register that connection with
 * compositeDisposable.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.trip.detail

import com.sothree.slidinguppanel.SlidingUpPanelLayout

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

import pl.norririo.treespot.core.RxRelay.RxRelay
import pl.norririo.treespot.core.viewState.FullScreenState
import pl.norririo.treespot.treespotframework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.treespot.treespotframework.entities.Trip
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.treespot.treespotframework.repository.ItemRepository

abstract class AbstractTripDetailViewModel<T : AbstractSimpleItem> : AbstractItemDetailViewModel<Trip>() {

    /**
     * Starts as CLOSE, drops consecutive states that isTheSame reports equal, and replays the
     * latest one to late subscribers.
     */
    val fullScreenRelay = RxRelay<FullScreenState> {
        it.startWith(FullScreenState.CLOSE)
                .distinctUntilChanged { t1, t2 -> t1.isTheSame(t2) }
                .replay(1).autoConnect(1) { compositeDisposable.add(it) }
    }
    val slidingPanelRelay = RxRelay<SlidingUpPanelLayout.PanelState>()
    private val onMarkerItemClickSubject: Subject<T> = BehaviorSubject.create<T>()
    /**
     * Late subscribers receive the most recent clicked item.
     */
    val markerClickedEmitter: Observable<T> = onMarkerItemClickSubject.replay(1).autoConnect(1) { compositeDisposable.add(it) }
    val panelOffsetSubject: Subject<Float> = BehaviorSubject.create<Float>()

    var slidingPanelStartingState = SlidingUpPanelLayout.PanelState.ANCHORED

    abstract val subRepository: ItemRepository<T>

    fun publishClickedMarkerItem(simpleItem: T) {
        onMarkerItemClickSubject.onNext(simpleItem)
    }
}
