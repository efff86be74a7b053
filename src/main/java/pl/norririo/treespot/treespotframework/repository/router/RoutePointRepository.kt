/*
 * Reads the whole route_point table as a series of LIMIT/OFFSET queries sized from a row count.
 * loadObservableList counts the rows, builds one Single per chunk and emits them as a list.
 * loadAllByChunks subscribes on the io scheduler, subscribes to every chunk Single and flattens
 * all rows into one list.
 */
package pl.norririo.treespot.treespotframework.repository.router

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.framework.database.sqlBuilder.route.RoutePointSqlBuilder
import pl.norririo.treespot.core_database.converterSystem.Converter
import pl.norririo.treespot.core_framework.repository.Repository
import pl.norririo.treespot.core_framework.router.RoutePoint

public class RoutePointRepository(converter: Converter<RoutePoint>): Repository<RoutePoint>(converter, TreespotDatabaseManager) {


    /**
     * Loads graph database table by chunks
     * @param chunks number of chunks to divide loading operation into
     */
    fun loadAllByChunks(builder: RoutePointSqlBuilder, chunks: Int = 35): Single<List<RoutePoint>> {

        // flatMapSingle merges chunk results as each Single completes, so the flattened list
        // follows completion order rather than offset order.
        return loadObservableList(chunks, builder)
                .subscribeOn(Schedulers.io())
                .flatMapObservable { Observable.fromIterable(it) }
                .flatMapSingle { it }
                .toList()
                .map { it.flatten() }


    }

    /**
     * Loads graph database table by chunks
     * @param chunks number of chunks to divide loading operation into
     *
     * Loads chunks of async data and wraps it inside a sincgle to parralelize loading
     */
    private fun loadObservableList(chunks: Int, builder: RoutePointSqlBuilder): Single<List<Single<List<RoutePoint>>>> {

        // chunks must be positive, because zero divides by zero when the chunk size is computed.
        return Single.create<List<Single<List<RoutePoint>>>> { emitter ->
            loader.database.useDatabase {
                val temporarySinglesList = mutableListOf<Single<List<RoutePoint>>>()

                val cursor = it.readableDatabase.rawQuery("SELECT COUNT(*) FROM route_point", arrayOf())
                cursor.moveToFirst()
                // Example with 100 rows and 35 chunks: the chunk size is 100/35 = 2. The first
                // chunk reads 2 rows, the 33 middle chunks read 2 rows each at offsets 2 to 66,
                // and the last chunk reads 32 rows at offset 68.
                val entityCount = cursor.getInt(0)


                var lastLimit = 0
                var lastOffset = 0

                println("LIMIT: ${entityCount/chunks}")
                println("OFFSET: ${entityCount/chunks}")
                println("lastLimit: ${entityCount - (chunks - 1) * (entityCount/chunks)}")
                cursor.close()



                // Load the first chunk
                temporarySinglesList.add(
                        builder.withAll()
                                .withLimitAndOffset(entityCount/chunks)
                                .buildSql(false)
                                .let { getAndConvertItems(it) }
                )

                // Loads chunks from between
                for(i in 1..(chunks-2)){
                    lastOffset += (entityCount/chunks)
                    builder.withLimitAndOffset(entityCount/chunks, lastOffset)
                            .buildSql(false)
                            .let { getAndConvertItems(it) }
                            .let { temporarySinglesList.add(it) }
                }

                // Calculates limit for last chunk
                lastLimit = entityCount - (chunks - 1) * (entityCount/chunks)
                // The offset is now (chunks - 1) times the chunk size, and the last limit takes
                // the remainder of the division. With one chunk the loop is empty and this offset
                // equals the row count.
                lastOffset += (entityCount/chunks)



                // Load last chunk
                builder
                        .withLimitAndOffset(lastLimit, lastOffset)
                        .buildSql()
                        .let { getAndConvertItems(it) }
                        .let { temporarySinglesList.add(it) }




                emitter.onSuccess(temporarySinglesList)
            }
        }
    }




}
