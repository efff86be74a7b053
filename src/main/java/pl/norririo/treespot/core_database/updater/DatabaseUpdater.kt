/*
 * Coordinates filling the controlled database from the remote API or from a bundled assets file,
 * reporting progress as TaskState values to a caller callback. The API paths wait for
 * structureReady, put a connection check in front, and hand each state to UpdateStream or
 * QuestsUpdateStream. The steps of those streams call back into checkLastUpadteTime, the
 * downloader, the saver and setCompletedState.
 */
package pl.norririo.treespot.core_database.updater

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.Function
import pl.norririo.treespot.core.extensions.checkInternetConnection
import pl.norririo.treespot.core.read.AssetsReader
import pl.norririo.treespot.core.taskSystem.TaskState
import pl.norririo.treespot.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.treespot.core_database.databaseManager.ControlledDatabase
import pl.norririo.treespot.core_database.read.TreespotParser
import pl.norririo.treespot.core_database.updater.download.Downloader
import pl.norririo.treespot.core_database.updater.download.UpdateTimeModel
import pl.norririo.treespot.core_database.updater.save.Saver
import pl.norririo.treespot.core_database.updater.state.DatabaseState

/**
 * Database updater. Responsible for coordination database updating with data downloaded from API
 * and static data parsed from file inside assets
 */
class DatabaseUpdater(
        private var controlledDatabase: ControlledDatabase,
        internal val downloader: Downloader,
        private val manager: AbstractDatabaseManager) {

    /**
     * Shared with the save steps through updater.saver; it writes into the same
     * controlledDatabase.
     */
    internal val saver: Saver = Saver(controlledDatabase)
    private val assetsReader = AssetsReader(manager.application.assets)


    /**
     * Initialise database update. Response with Completable, that is finished when update complete.
     * Include progress reporting by @param taskReceiver. Emmits [TaskState] object that says about
     * current process step
     * @param force if true, update is done even if local data is up to date
     */
    fun updateFromApi(
            force: Boolean = false,
            taskReceiver: (TaskState) -> Unit)
            : Completable {

        // Built but not subscribed here: only ConnectionGate returning it starts the chain, so
        // nothing is downloaded without a connection.
        val updateStream = controlledDatabase
                .structureReady
                .flatMap(UpdateStream(this, taskReceiver, force))

        // Each TaskState maps to an already completed Completable, so the result completes when
        // the state stream completes and fails when it fails.
        return updateStream.flatMapCompletable(CompleteOnTask)
                .let { stream ->
                    checkInternetConnection()
                            .flatMapCompletable(ConnectionGate(stream, taskReceiver))
                }
    }

    /**
     * Same shape as updateFromApi, but downloads through downloadQuests(); it shares the
     * update-time check, the stored time and the completed state of the full update.
     */
    fun updateQuestsFromApi(
            force: Boolean = false,
            taskReceiver: (TaskState) -> Unit)
            : Completable {

        val updateStream = controlledDatabase
                .structureReady
                .flatMap(QuestsUpdateStream(this, taskReceiver, force))

        return updateStream.flatMapCompletable(QuestsCompleteOnTask)
                .let { stream ->
                    checkInternetConnection()
                            .flatMapCompletable(QuestsConnectionGate(stream, taskReceiver))
                }
    }


    /**
     * Returns true or throws, so as a filter it never drops an item. Example: remote time 200
     * against stored 150 passes; equal times pass only with force.
     */
    internal fun checkLastUpadteTime(
            updateTime: UpdateTimeModel,
            taskStateReceiver: (TaskState) -> Unit,
            force: Boolean)
            : Boolean {
        return if (updateTime.lastModifiedTime > manager.memory.lastModifiedTime || force) {
            controlledDatabase.downloadedUpdateTime = updateTime.lastModifiedTime
            taskStateReceiver.invoke(downloadTask)
            true
        } else {
            // Even the not-needed case marks the database complete, then the thrown exception ends
            // the stream, so updateFromApi callers see an error rather than completion.
            setCompletedState()
            taskStateReceiver.invoke(updateNotNeededTask)
            error(updateNotNeededTask.message)
        }
    }


    /**
     * Initialise database update from static file inside assets folder. Editor can place default
     * structure and data inside given assets file.
     */
    fun updateFromAssets(
            force: Boolean = false,
            taskReceiver: ((TaskState) -> Unit)? = null)
            : Observable<TaskState> {

        val updateStream = controlledDatabase
                .structureReady
                .flatMap(object : Function<DatabaseState, Observable<TaskState>> {
                    override fun apply(t: DatabaseState): Observable<TaskState> {
                        // Parses only when data is not ready or force is set; otherwise emits one
                        // not-needed state.
                        return if (!t.dataReady || force) {
                            taskReceiver?.invoke(parsingDataTask)
                            val data = assetsReader.read(
                                    controlledDatabase.databaseConfiguration.databaseDataFile)
                            val parseResult = TreespotParser
                                    .parseIntoUpdateModel(data)
                            // Other results throw; flatMap turns that into onError and
                            // ErrorReceiver reports errorTask.
                            if (parseResult is DatabaseFetchResult.DataFetchSuccess) {
                                saver.saveData(parseResult.data)
                            } else {
                                error(errorTask.message)
                            }
                        } else {
                            Observable.just(updateNotNeededTask)
                        }
                    }
                })

        // doOnComplete fires only once structureReady and the inner stream complete, so the
        // not-needed branch also ends in setCompletedState.
        return updateStream
                .doOnNext(TaskStateReceiver(taskReceiver))
                .doOnComplete { setCompletedState() }
                .doOnError(ErrorReceiver(taskReceiver))
    }

    //UTILS
    internal fun setCompletedState() {
        // Both flags are keyed by the configured database name and are set before successState is
        // published.
        manager.memory.setDatabaseDataSaved(
                controlledDatabase.databaseConfiguration.dataBaseName,
                true)
        manager.memory.setDatabaseStructureSaved(
                controlledDatabase.databaseConfiguration.dataBaseName,
                true)

        controlledDatabase.setDatabaseState(successState)
    }


    /**
     * The update streams report updateCheckTask first, checkLastUpadteTime reports downloadTask or
     * updateNotNeededTask, and only updateFromAssets uses parsingDataTask.
     */
    companion object {
        /**
         * Checking for updates tasks description states
         */
        val updateCheckTask = TaskState("Sprawdzanie konieczności aktualizacji", 100, false, true)

        val updateNotNeededTask = TaskState("Aktualizacja nie była konieczna", 100, false, false)

        val parsingDataTask = TaskState("Przygotowywanie danych lokalnych", 100, false, true)

        val downloadTask = TaskState("Pobieranie danych", 100, false, true)

        /**
         * Its message is also the exception message when a connection gate refuses work or asset
         * parsing fails.
         */
        val errorTask = TaskState("Wystąpił błąd podczas aktualizacji")

        val successState = DatabaseState(true, true)
    }
}
