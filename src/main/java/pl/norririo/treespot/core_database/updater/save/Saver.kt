/*
 * Writes downloaded update models into the update database as one transaction and reports progress
 * as an Observable of TaskState that runs on the io scheduler. For each model, saveData empties
 * its table, reads the table's current column names, and passes each row to doSave, which inserts
 * only the values whose names are real columns. Once every table is saved, it commits the
 * controlled update and marks the data as saved in the manager's memory.
 */
package pl.norririo.treespot.core_database.updater.save

import android.database.SQLException
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.insertOrThrow
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.transaction
import pl.norririo.treespot.core.taskSystem.TaskState
import pl.norririo.treespot.core_database.databaseManager.ControlledDatabase
import pl.norririo.treespot.core_database.main.TreespotDatabaseHelper
import pl.norririo.treespot.core_database.updater.download.UpdateModel

class Saver(private val controlledDatabase: ControlledDatabase) {

    /**
     * One shared instance is mutated and re-emitted for each table, and only the final emission is
     * a copy.
     */
    private val saveTask = TaskState("Zapisywanie danych do bazy", 0)

    /**
     * Nothing runs until subscription, and each subscription repeats the whole save.
     */
    fun saveData(bodyList: List<UpdateModel>) =

            Observable.create<TaskState> { emitter ->
                controlledDatabase.useUpdateDatabase { db ->
                    db.checkIfOnWorkerThread()

                    val writableDatabase = db.writableDatabase

                    emitter.onNext(saveTask)

                    // All tables share one transaction, and an error in any table rolls back the
                    // whole update.
                    writableDatabase.transaction {
                        bodyList.forEachIndexed { index, item ->
                            try {
                                delete(item.table)
                                println("Saving ${item.table}")

                                // The select reads the column names from the table schema, so they
                                // are still available after the delete has emptied the table.
                                val columnNames: Array<String> = select(item.table).exec { columnNames }

                                for (i in item.data) {
                                    doSave(i, item, columnNames, db)
                                }

                                // The index is zero-based, so with 4 tables the calls receive 0 to
                                // 3, and the finished 100 is emitted afterwards.
                                saveTask.setProgress(index, bodyList.size)
                                emitter.onNext(saveTask)
                            } catch (e: Throwable) {
                                println("got it! $e ${item.table}")
                                // Rethrowing aborts the transaction block, which rolls back every
                                // table.
                                throw e
                            }
                        }
                    }

                    // This runs only when all tables were saved.
                    controlledDatabase.commitControlledUpdate()
                    controlledDatabase.databaseManager.memory.setDatabaseDataSaved(controlledDatabase.databaseConfiguration.dataBaseName, true)

                    emitter.onNext(saveTask.copy(progress = 100, finished = true))
                    emitter.onComplete()
                }
            }.subscribeOn(Schedulers.io())

    /**
     * Values in each row are matched to structure names by position, so structure must be at least
     * as long as the row. With structure [id, name, x] and columns [id, name], only id and name
     * are inserted.
     */
    fun doSave(itt: Array<Any?>, body: UpdateModel, columns: Array<String>, db: TreespotDatabaseHelper) {
        val writableDatabase = db.writableDatabase

        val item = mutableListOf<Pair<String, Any?>>()

        itt.forEachIndexed { i, it ->
            if (columns.contains(body.structure[i])) {
                item.add(body.structure[i] to it)
            } else {
                println("Wrong schema. Skipping ${body.structure[i]}")
            }
        }

        try {
            // A constraint failure throws here and reaches saveData, which rolls back the whole
            // update.
            writableDatabase.insertOrThrow(body.table, *item.toTypedArray())
        } catch (e: SQLException) {
            println("Something weird happend!")
            throw e
        }
    }
}
