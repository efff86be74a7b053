/*
 * Plain value for one guide stop's type, file, order and location; the radius defaults to 10.0.
 */
package pl.norririo.library.audio_manager_library.model

data class AudioguidePlace(
    val type: AudioType,
    val file: Any,
    val name: String = "",
    val itemId: Int,
    val position: Int,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var locationRadius: Double = 10.0)
