/*
 * ObjectBox entity for one audio point with optional coordinates, a radius, source fields and
 * ordering fields.
 */
package pl.norririo.library.audio_manager_library.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
open class AudioPlace(
    var name: String = "",
    var latitude: Double?,
    var longitude: Double?,
    var locationRadius: Double,
    var url: String? = "",
    var resourceId: Int = -1,
    var itemId: Int,
    var position: Int,
    @Id var id: Long = 0
)
