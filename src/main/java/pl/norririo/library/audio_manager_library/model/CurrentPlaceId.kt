/*
 * ObjectBox entity storing which place is current for a given trip.
 */
package pl.norririo.library.audio_manager_library.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
class CurrentPlaceId(
    var tripId: Int,
    var placeId: Int = 0,
    @Id var id: Long = 0
)
