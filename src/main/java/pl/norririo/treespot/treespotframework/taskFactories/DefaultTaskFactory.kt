/*
 * Builds background tasks for the app's setup and update flow. Most are functions that take a
 * TaskState callback and return an RxJava Completable, so a caller can run them in sequence and
 * show progress. The tasks cover trail colour parameters, a controlled database update from the
 * API, prefetching photos, offline map tiles, per-trip GPX files and clearing Glide's disk cache.
 * Progress tasks keep a counter and the last reported percentage in variables created each time
 * the outer lambda is invoked, so resubscribing one returned Completable continues from the old
 * values. Progress is reported only on the first item or after a rise of at least 4.
 */
package pl.norririo.treespot.treespotframework.taskFactories

import android.os.Bundle
import com.bumptech.glide.Glide
import com.google.android.gms.maps.model.LatLngBounds
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import library.admistad.pl.map_library.downloader.OsmOfflineMapsUpdater
import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.framework.database.colorParams.ColorParamMemory
import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.treespot.core.taskSystem.TaskState
import pl.norririo.treespot.core_database.databaseManager.ControlledDatabase
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.taskStates.downloadingOfflineMapsTask
import pl.norririo.treespot.core_database.taskStates.downloadingPhotoTask
import pl.norririo.treespot.core_database.taskStates.gpxTask
import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.core_database.types.MultimediaType
import pl.norririo.treespot.core_database.updateService.UpdateFinishedGateway
import pl.norririo.treespot.core_database.updater.DatabaseUpdater
import pl.norririo.treespot.core_database.updater.download.Downloader
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.gpx.GpxDownloader
import pl.norririo.treespot.core_framework.imageManager.ImageSize
import pl.norririo.treespot.core_framework.router.RouteSegment
import pl.norririo.treespot.core_framework.router.gpx.GpxHelper
import pl.norririo.treespot.treespotframework.converters.SimpleItemConverter
import pl.norririo.treespot.treespotframework.repository.ItemRepository
import pl.norririo.treespot.treespotframework.repository.MultimediaRepository

class DefaultTaskFactory {
	companion object {
		/**
		 * Queries TRIP items but maps each result to a new empty list, so the emitted value
		 * carries no items and only signals that the query finished.
		 */
		fun loadGpx(): Single<MutableList<RouteSegment>> =
			ItemSqlBuilder()
				.filterByType { FilterOption.EQ(it, CategoryType.TRIP) }
				.buildSql()
				.run {
					ItemRepository(SimpleItemConverter())
						.getAndConvertItems(this)
						.map {
							mutableListOf<RouteSegment>()
						}
				}

		/**
		 * The unzip runs inside fromAction, so it happens at subscription on the subscriber's
		 * thread, because no scheduler is applied here.
		 */
		fun loadGpxFiles(): (((TaskState) -> Unit) -> Completable) =
			{ taskStateReceiver: (TaskState) -> Unit -> Completable.fromAction { GpxHelper.unzipGpxAssets(BaseTreespotApplication.application, "gpx.zip") } }


		/**
		 * The params are stored in ColorParamMemory before the success state is sent. doOnError
		 * only logs, so a download error still reaches the subscriber and no success state is
		 * sent.
		 */
		fun downloadSegmentColorParams(): (((TaskState) -> Unit) -> Completable) =
			{ taskStateReceiver: (TaskState) -> Unit ->
				taskStateReceiver(TaskState("Przygotowywanie kolorów szlaków"))

				Downloader.createForApi(TreespotDatabaseManager.baseUrl)
					.downloadParams()
					.doOnSuccess { ColorParamMemory.setParams(it) }
					.doOnError {
						it.printStackTrace()
						println("ERROR IN COLOR DOWNLOAD $it")
					}
					.doOnSuccess { taskStateReceiver(TaskState("Przygotowano szlaki")) }
					.toCompletable()
					.subscribeOn(Schedulers.io ())
			}

		/**
		 * startControlledUpdate is called when the Completable is built, before subscription. The
		 * commit and switch steps run only after a real update completes.
		 */
		fun downloadDatabase(database: ControlledDatabase): (((TaskState) -> Unit) -> Completable) =
			{ taskStateReceiver: (TaskState) -> Unit ->
				val updater = DatabaseUpdater(
					database,
					Downloader.createForApi(database.databaseConfiguration.apiBaseAddress),
					TreespotDatabaseManager
				)

				var updateNotNeeded = false

				database.startControlledUpdate()

				updater
					.updateFromApi(false, taskStateReceiver)
					.observeOn(AndroidSchedulers.mainThread())
					// An up-to-date database is reported as an error; treat it as a successful run
					.onErrorResumeNext {
						// The not-needed case is detected by comparing message text, so any error
						// with the same message is treated as up to date. Every other error is
						// replaced by an IllegalStateException built from its toString text.
						if (it.message == DatabaseUpdater.updateNotNeededTask.message) {
							updateNotNeeded = true
							Completable.complete()
						} else throw IllegalStateException(it.toString())
					}
					.doOnComplete {
						// Because of observeOn, this block runs on the main thread. The commit and
						// update time come first, then the in-memory switch, then the database
						// switch, and a gateway action is pushed after each switch.
						if (!updateNotNeeded) {
							database.commitControlledUpdate()
							database.setNewUpdateTime()
							TreespotDatabaseManager.switchDatabaseInMemory()
							UpdateFinishedGateway.pushNewUpdateResult("action_update_finished")
							TreespotDatabaseManager.switchDatabase()
							UpdateFinishedGateway.pushNewUpdateResult("action_database_switched")
						}
					}
					.subscribeOn(Schedulers.io ())
			}

		/**
		 * The total is the filtered image count times two. For example, 10 images give 20 steps,
		 * and currentMultimedia rises by one for each finished size download.
		 */
		fun downloadImages(): (((TaskState) -> Unit) -> Completable) =
			{ taskStateReceiver: (TaskState) -> Unit ->
				var multimediaCount = -1
				var currentMultimedia = 1
				var lastProgress = -1

				MultimediaRepository()
					.getAndConvertItems(
						MultimediaSqlBuilder()
							.withType()
							.buildSql(false)
					)
					.map {
						it.filter { image ->
							image.type == MultimediaType.IMAGE || image.type == MultimediaType.OLD_PHOTO
						}
					}
					// two sizes are downloaded per image
					.doAfterSuccess { multimediaCount = it.size.times(2) }
					.flatMapObservable { Observable.fromIterable(it) }
					.concatMapDelayError {
						// The images download one at a time, XSMALL then MEDIUM.
						// concatMapDelayError lets the remaining images continue after a failure,
						// and the error is raised when the stream ends.
						BaseTreespotApplication
							.imageManager
							.run {
								Observable.concat(
									downloadOnly(it.getUrl(ImageSize.XSMALL)).toObservable(),
									downloadOnly(it.getUrl(ImageSize.MEDIUM)).toObservable()
								)
							}
					}
					.doOnNext {
						val calcProgress = TaskState.calcProgress(currentMultimedia++, multimediaCount)
						// report progress only in steps of at least 4
						if (calcProgress - lastProgress >= 4 || lastProgress == -1) {
							taskStateReceiver(downloadingPhotoTask.copy(progress = calcProgress))
							lastProgress = calcProgress
						}

					}
					.flatMapCompletable { Completable.complete() }
					.subscribeOn(Schedulers.computation())
			}

		/**
		 * The bundle must hold a LatLngBounds under offlineMapsBounds, or the cast throws. getInt
		 * gives 0 for a missing zoom key. The tile URL pattern can be overridden by the
		 * tile.server.url system property.
		 */
		fun downloadOfflineMaps(extras: Bundle): (((TaskState) -> Unit) -> Completable) =
			{ taskStateReceiver ->
				val offlineMapsBounds: LatLngBounds = extras["offlineMapsBounds"] as LatLngBounds
				val minOfflineMapsZoom = extras.getInt("minOfflineMapsZoom")
				val maxOfflineMapsZoom = extras.getInt("maxOfflineMapsZoom")
				var currentMap = 1
				var lastProgress = -1
				Completable
					.create { completable ->

						val updater = OsmOfflineMapsUpdater(
							System.getProperty("tile.server.url", "http://%s.tile.openstreetmap.org/%d/%d/%d.png"),
							"Mapnik",
							offlineMapsBounds,
							minOfflineMapsZoom,
							maxOfflineMapsZoom
						)

						// The tile list is built once, and its size is the progress total.
						// Progress is sent before each tile is downloaded.
						val urls: List<String> = updater.mapTileUrlList

						for (i in urls) {
							val calcProgress = TaskState.calcProgress(currentMap++, urls.size)
							if (calcProgress - lastProgress >= 4 || lastProgress == -1) {
								taskStateReceiver(downloadingOfflineMapsTask.copy(progress = calcProgress))
								lastProgress = calcProgress
							}
							// An exception from one tile is ignored so the loop goes on. The
							// Completable therefore completes even when tiles fail.
							try {
								updater.download(i)
							} catch (e: Exception) {
							}
						}

						completable.onComplete()
					}
					.subscribeOn(Schedulers.computation())
			}

		fun clearImageCache(): (((TaskState) -> Unit) -> Completable) =
			{ taskStateReceiver ->
				Completable.create {
					// Glide's clearDiskCache must not run on the main thread. The computation
					// scheduler below moves it off that thread.
					Glide.get(BaseTreespotApplication.application).clearDiskCache()
					it.onComplete()
				}
					.subscribeOn(Schedulers.computation())
			}

		fun downloadGpxFiles(): (((TaskState) -> Unit) -> Completable) =
			{ taskStateReceiver: (TaskState) -> Unit ->
				var currentMap = 1
				var lastProgress = -1
				var mapSize = 0

				ItemSqlBuilder()
					.filterByType { FilterOption.EQ(it, CategoryType.TRIP) }
					.withAddress()
					.buildSql()
					.run {
						// mapSize is set in doOnSuccess before the list is flattened, so the
						// progress total is known for every trip. Progress is sent when each
						// trip's download Completable is built, just before it runs, and
						// concatMapCompletable downloads the trips one after another.
						ItemRepository(SimpleItemConverter())
							.getAndConvertItems(this)
							.doOnSuccess { mapSize = it.size }
							.flatMapObservable { Observable.fromIterable(it) }
							.concatMapCompletable {
								val calcProgress = TaskState.calcProgress(currentMap++, mapSize)
								if (calcProgress - lastProgress >= 4 || lastProgress == -1) {
									taskStateReceiver(gpxTask.copy(progress = calcProgress))
									lastProgress = calcProgress
								}
								Completable.fromAction { GpxDownloader.download(it.id) }
							}
					}
					.subscribeOn(Schedulers.computation())
			}
	}
}
