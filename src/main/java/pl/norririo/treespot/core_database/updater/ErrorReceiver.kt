package pl.norririo.treespot.core_database.updater

import io.reactivex.functions.Consumer
import pl.norririo.treespot.core.taskSystem.TaskState

/**
 * Notify of any error that occur in updating stream
 */
internal class ErrorReceiver(private val taskReceiver: ((TaskState) -> Unit)?)
    : Consumer<Throwable> {

    /**
     * The throwable's details are discarded and it is not consumed, so the stream still errors
     * after errorTask is reported.
     */
    override fun accept(t: Throwable?) {
        taskReceiver?.invoke(DatabaseUpdater.errorTask)
    }

}
