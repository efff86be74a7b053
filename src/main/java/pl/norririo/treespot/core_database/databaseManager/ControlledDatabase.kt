package pl.norririo.treespot.core_database.databaseManager

import android.app.Application
import android.database.Cursor
import android.os.Looper

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

import pl.norririo.treespot.core.taskSystem.TaskState
import pl.norririo.treespot.core_database.exception.QueryOnMainThreadException
import pl.norririo.treespot.core_database.main.DatabaseConfiguration
import pl.norririo.treespot.core_database.main.TreespotDatabaseHelper
import pl.norririo.treespot.core_database.updater.state.DatabaseState

class ControlledDatabase(
    val databaseConfiguration: DatabaseConfiguration,
    val databaseManager: AbstractDatabaseManager) {

    // Database helper for reading data
    var treespotDatabaseHelper: TreespotDatabaseHelper? = null

    // Database helper for saving data
    internal var treespotDatabaseUpdateHelper: TreespotDatabaseHelper? = null

    private val databaseRunnables = mutableListOf <(TreespotDatabaseHelper) -> Unit>()

    private var currentState = DatabaseState()

    private val currentStateSubject: Subject<DatabaseState> = BehaviorSubject.create()

    val currentStateEmitter = currentStateSubject as Observable<DatabaseState>

    val databaseTaskStateEmitter: Subject<TaskState> = BehaviorSubject.create()

    /**
     * Completes after the first structure-ready state, while `dataReady` keeps emitting on every
     * ready state.
     */
    val structureReady get() = currentStateEmitter.filter { it.structureReady }.take(1)

    val dataReady get() = currentStateEmitter.filter { it.dataReady }

    fun setDatabaseState(state: DatabaseState) {
        this.currentState = state
        currentStateSubject.onNext(state)
    }

    /**
     * Creating or updating database structure from assets.
     */
    internal fun createDatabase(application: Application) {
        val context = application.applicationContext

        // database is created, but after update that doesn't mean it's automatically ready
        val dbHelper = TreespotDatabaseHelper(context, databaseConfiguration)

        // structure update from assets, reporting task progress
        val treespotDatabase = DatabaseCreator(databaseConfiguration, dbHelper, application).updateStructureFromAssets({
            databaseTaskStateEmitter.onNext(it)
        })
        // A failed structure update resets to a default state instead of passing the error on.
        treespotDatabase.subscribeBy(
            onError = {
                setDatabaseState(DatabaseState())
            },
            onNext = {
                setDatabaseState(it)
            }
        )
        // Assigned right after subscribing, without waiting for the structure update, and queued
        // executors run at once.
        treespotDatabaseHelper = dbHelper
        treespotDatabaseUpdateHelper = dbHelper
        onDatabaseReady(dbHelper)
    }

    fun useDatabase(executor: (TreespotDatabaseHelper) -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw QueryOnMainThreadException("Executing query on Main thread is illegal!")
        }
        // While the helper is null, the executor is queued and later runs on whichever thread
        // calls `onDatabaseReady`.
        val helper = synchronized(databaseRunnables) {
            treespotDatabaseHelper.also { if (it == null) databaseRunnables.add(executor) }
        }
        helper?.let { executor(it) }
    }

    fun queryDatabase(executor: (TreespotDatabaseHelper) -> Cursor): Single<Cursor> =
        dataReady.map {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw QueryOnMainThreadException("Executing query on Main thread is illegal!")
            }
            treespotDatabaseHelper?.let {
                executor(it)
            }?: throw IllegalStateException(Throwable("Database is null and it shouldn't be because data is ready").toString())
        }.firstOrError()
            .subscribeOn(Schedulers.io())

    fun useUpdateDatabase(executor: (TreespotDatabaseHelper) -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw QueryOnMainThreadException("Executing query on Main thread is illegal!")
        }
        val helper = synchronized(databaseRunnables) {
            treespotDatabaseUpdateHelper.also { if (it == null) databaseRunnables.add(executor) }
        }
        helper?.let { executor(it) }
    }

    private fun onDatabaseReady(database: TreespotDatabaseHelper) {
        // Runs queued executors in insertion order and clears them, so each runs only once.
        val runnables = synchronized(databaseRunnables) {
            databaseRunnables.toList().also { databaseRunnables.clear() }
        }
        runnables.forEach { it.invoke(database) }
    }

    /**
     * Notifies ([currentStateEmitter]) observers
     * that database controlled update is started and protected from access
     */
    fun startControlledUpdate() {
        // Observers see not-ready before reads are cut off. Update access keeps working because
        // `treespotDatabaseUpdateHelper` stays set.
        currentStateSubject.onNext(DatabaseState(true, false))
        treespotDatabaseHelper = null //set treespotDatabaseHelper to null while updating to protect from runnables
    }

    /**
     * Notifies ([currentStateEmitter]) observers that
     * database controlled update is ended and ready to use with new data
     */
    fun commitControlledUpdate() {
        // Restores reads to the update helper and flushes work queued during the update.
        treespotDatabaseHelper = treespotDatabaseUpdateHelper
        treespotDatabaseHelper?.let { onDatabaseReady(it) }
        currentStateSubject.onNext(DatabaseState(true, true))
    }

    /** The server's modification time of the data being downloaded into this database. */
    internal var downloadedUpdateTime = 0L

    /**
     * Stores the server's time of the downloaded data as the last update time in Database Manager
     * Memory, the value the next check compares with.
     */
    fun setNewUpdateTime() {
        databaseManager.memory.lastModifiedTime = downloadedUpdateTime
    }
}
