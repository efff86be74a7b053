/*
 * Builds a database's SQL structure from an assets file, unless the stored version already
 * matches, and reports progress through an Observable that runs on the IO scheduler. The file text
 * is parsed into SQL statements, which saveStructure runs in one transaction. After that the saved
 * flags and version are written to DatabaseManagerMemory. Interferers of the matching type run
 * before and after this step, in order of their sequence.
 */
package pl.norririo.treespot.core_database.databaseManager

import android.app.Application
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.db.transaction
import pl.norririo.treespot.core.read.AssetsReader
import pl.norririo.treespot.core.taskSystem.TaskState
import pl.norririo.treespot.core_database.DatabaseApplication
import pl.norririo.treespot.core_database.main.DatabaseConfiguration
import pl.norririo.treespot.core_database.main.DatabaseInterferer
import pl.norririo.treespot.core_database.main.TreespotDatabaseHelper
import pl.norririo.treespot.core_database.read.TreespotParser
import pl.norririo.treespot.core_database.taskStates.databaseStructureIsUpToDate
import pl.norririo.treespot.core_database.taskStates.readingDatabaseStructureTask
import pl.norririo.treespot.core_database.taskStates.savingDatabaseStructureTask
import pl.norririo.treespot.core_database.taskStates.savingDatabaseFinishedTask
import pl.norririo.treespot.core_database.updater.DatabaseFetchResult
import pl.norririo.treespot.core_database.updater.state.DatabaseState

class DatabaseCreator(
    private val databaseConfiguration: DatabaseConfiguration,
    private val treespotDatabaseHelper: TreespotDatabaseHelper,
    application: Application)
{
    private val memory = DatabaseManagerMemory(databaseConfiguration.preferencesName, application)

    /**
     * Emits an empty DatabaseState first, then DatabaseState(true, false) once the structure is
     * saved. On a parse Error, both flags are cleared and the stream completes with only the empty
     * state emitted.
     */
    fun updateStructureFromAssets(taskStateReceiver: (TaskState) -> Unit, fileName: String = databaseConfiguration.databaseStructureFile, force: Boolean = false) = Observable.create<DatabaseState> { emitter ->
        val memory = memory

        executeInterferers(DatabaseInterferer.Type.BEFORE_STRUCTURE_CREATED)
        // With force set, the structure is rebuilt even when versions match. For example, a stored
        // version 3 and a configured version 4 also lead to a rebuild.
        if (force || !memory.isLatestDatabaseStructure(databaseConfiguration.dataBaseVersion, databaseConfiguration.dataBaseName)) {
            emitter.onNext(DatabaseState())

            taskStateReceiver(readingDatabaseStructureTask)

            val fetchResult = AssetsReader(DatabaseApplication.application.assets).read(fileName).let { TreespotParser.parseToStructure(it) }

            if (fetchResult is DatabaseFetchResult.SctructureFetchSuccess) {
                taskStateReceiver(savingDatabaseStructureTask)

                saveStructure(fetchResult.structure)

                // The version is stored only after saveStructure has returned. If the SQL throws,
                // the old version stays in place, so the next call tries the rebuild again.
                memory.apply {
                    setDatabaseStructureSaved(databaseConfiguration.dataBaseName, true)
                    setDatabaseDataSaved(databaseConfiguration.dataBaseName, false)
                    setDatabaseVersion(databaseConfiguration.dataBaseName, databaseConfiguration.dataBaseVersion)
                    lastModifiedTime = 0
                }

                // Interferers write the structure before it is announced ready: a data save starting
                // on that signal would otherwise wait on the helper they hold, and they on its transaction.
                executeInterferers(DatabaseInterferer.Type.AFTER_STRUCTURE_CREATED)

                emitter.onNext(DatabaseState(true, false))

                taskStateReceiver(savingDatabaseFinishedTask)

                emitter.onComplete()
            } else if (fetchResult is DatabaseFetchResult.Error) {
                memory.apply {
                    setDatabaseStructureSaved(databaseConfiguration.dataBaseName, false)
                    setDatabaseDataSaved(databaseConfiguration.dataBaseName, false)
                }

                emitter.onComplete()
            }
        } else {
            // The same interferers also run when nothing is rebuilt, so every call runs them.
            executeInterferers(DatabaseInterferer.Type.AFTER_STRUCTURE_CREATED)

            taskStateReceiver(databaseStructureIsUpToDate)

            val saved = memory.isDatabaseDataSaved(databaseConfiguration.dataBaseName)

            emitter.onNext(DatabaseState(true, saved))
            emitter.onComplete()
        }
    }.subscribeOn(Schedulers.io())

    /**
     * Copies the interferers of one type into a mutable list and sorts it by sequence in ascending
     * order. Entries with equal sequence keep their configured order. Each is then called with
     * this creator.
     */
    private fun executeInterferers(type: DatabaseInterferer.Type) = databaseConfiguration.databaseInterferers.run {
        filter { it.type == type }.toMutableList()
    }.run {
        if (this.size > 1) this.sortBy { interferer ->
            interferer.sequence
        }
        this
    }.forEach { it.interfer(this) }

    /**
     * The statements run in list order inside a single transaction. If any statement throws, the
     * transaction is never marked successful, so none of the statements are kept.
     */
    fun saveStructure(structure: List<String>) {
        treespotDatabaseHelper.checkIfOnWorkerThread()
        treespotDatabaseHelper.use {
            transaction { structure.forEach { execSQL(it) } }
        }
    }
}
