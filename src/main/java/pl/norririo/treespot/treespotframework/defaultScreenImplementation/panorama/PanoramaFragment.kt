/*
 * Shows a panorama for a multimedia item received as an argument. It marks the activity state as
 * successful, then queries the item's content, loads and converts it through the repository, and
 * on the main thread sets the item's extra-large picture on the PanoramaView. Only after that
 * image loads is the content JSON parsed into PanoramaData and its markers and north offset
 * applied. The subscription is added to compositeDisposable.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.panorama

import android.os.Bundle
import android.util.Log
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import pl.norririo.framework.database.sqlBuilder.MultimediaContentSqlBuilder
import pl.norririo.library.panorama_view.Marker
import pl.norririo.library.panorama_view.PanoramaView
import pl.norririo.library.panorama_view.StatusListener
import pl.norririo.treespot.core.state.State
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.treespot.core_framework.entities.Multimedia
import pl.norririo.treespot.core_framework.imageManager.ImageSize
import pl.norririo.treespot.core_framework.imageManager.UrlProvider
import pl.norririo.treespot.treespotframework.R
import pl.norririo.treespot.treespotframework.repository.MultimediaContentRepository

@Suppress("ImplicitThis")
class PanoramaFragment : ArgumentProcessorFragment() {

    override val layoutId = R.layout.fragment_panorama

    /**
     * The state is forced to SUCCESS before loading starts, so a later load failure is only
     * logged.
     */
    override fun hasMultimedia(multimedia: Multimedia, savedInstanceState: Bundle?) {
        forceActivityState(State.SUCCESS)
        loadPanorama(multimedia)
    }

    fun loadPanorama(multimedia : Multimedia) {
        // One URL, used by both setImage calls below.
        val firstImage = UrlProvider.getItemPictureUrl(
                multimedia.id,
                ImageSize.XXLARGE
        )

        MultimediaContentSqlBuilder()
                .withContent()
                .filterById { FilterOption.EQ(it, multimedia.id) }
                .buildSqlAsync {
                    MultimediaContentRepository()
                            .getAndConvertItem(it)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeBy(
                                    onError = {
                                        Log.e("PanoramaFragment", "Loading panorama content failed", it)
                                    },
                                    onSuccess = { content ->
                                        view!!.findViewById<PanoramaView>(R.id.panorama).setImage(firstImage, object : StatusListener {
                                            override fun onSuccess() {
                                                // content.content must be JSON with the shape of
                                                // PanoramaData; it is parsed only after the image
                                                // has loaded, so the markers are set on a loaded
                                                // image.
                                                val panoramaData = Gson().fromJson(content.content, PanoramaData::class.java)
                                                val markers = mutableListOf<Marker>()
                                                // Each parsed marker is copied into a new Marker
                                                // built from its name, x and y.
                                                panoramaData.markers.forEach {
                                                    markers.add(Marker(
                                                            name = it.name,
                                                            x = it.x,
                                                            y = it.y
                                                    ))
                                                }
                                                // The north offset is narrowed from Double to Float
                                                // for the view.
                                                view!!.findViewById<PanoramaView>(R.id.panorama).setMarkers(panoramaData.northOffset.toFloat(), markers)
                                            }

                                            // If the image fails to load, no markers are applied
                                            // and nothing is reported.
                                            override fun onError() {

                                            }

                                        })

                                        if (content.id == 0) {
                                            view!!.findViewById<PanoramaView>(R.id.panorama).setImage(firstImage)
                                        }
                                    }).addTo(compositeDisposable)
                }
    }
}
