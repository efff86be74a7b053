/*
 * Gson target for panorama JSON: markers plus a north offset.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.panorama

import pl.norririo.library.panorama_view.Marker

data class PanoramaData(
    val markers : List<Marker>,
    val northOffset : Double
)
