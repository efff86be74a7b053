/*
 * Keeps planner data in step across callers through one shared BehaviorSubject of PlannerState.
 * Add and remove write through the repository off the main thread and then emit CHANGED. Each
 * observing stream starts with START and queries the repository again on every emission.
 */
package pl.norririo.treespot.treespotframework.planner

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

import org.jetbrains.anko.doAsync

import pl.norririo.framework.database.types.PlannerType
import pl.norririo.treespot.treespotframework.repository.PlannerRepository

object PlannerManager {

    /**
     * Serialized because doAsync blocks on different threads may call onNext at the same time.
     */
    private val plannerState: Subject<PlannerState> = BehaviorSubject.create<PlannerState>().toSerialized()
    private val repository = PlannerRepository()

    fun observeItem(id: Int, plannerType: PlannerType = PlannerType.REGULAR_TREESPOT): Observable<Boolean> {
        // startWith gives subscribers a first query at once, even before any change has been
        // emitted.
        return plannerState.startWith(PlannerState.START)
            .flatMapSingle { repository.isInPlanner(id, plannerType) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun observePlanner(): Observable<PlannerState> = plannerState.startWith(PlannerState.START)
        .observeOn(AndroidSchedulers.mainThread())

    fun addToPlanner(id: Int, plannerType: PlannerType = PlannerType.REGULAR_TREESPOT) {
        doAsync {
            repository.addToPlanner(id, plannerType)
            // Emitted only after the write returns, so the next query sees the new state.
            plannerState.onNext(PlannerState.CHANGED)
        }
    }

    fun removeFromPlanner(id: Int, plannerType: PlannerType = PlannerType.REGULAR_TREESPOT) {
        doAsync {
            repository.removeFromPlanner(id, plannerType)
            plannerState.onNext(PlannerState.CHANGED)
        }
    }

    fun itemCountInPlaner(): Observable<Int> = plannerState.startWith(PlannerState.START)
        .flatMapSingle { repository.itemsInPlanner().observeOn(AndroidSchedulers.mainThread()) }
}
