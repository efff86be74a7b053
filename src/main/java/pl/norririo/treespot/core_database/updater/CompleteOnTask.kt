package pl.norririo.treespot.core_database.updater

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function
import pl.norririo.treespot.core.taskSystem.TaskState

/**
 * Flat map task state stream chain on any task state, ignoring it and
 * returning simple completed state.
 */
internal object CompleteOnTask : Function<TaskState, CompletableSource> {

    /**
     * Items are dropped. The flat-mapped Completable completes only when the state stream
     * completes, and it fails with that stream's errors.
     */
    override fun apply(t: TaskState): Completable {
        return Completable.complete()
    }

}
