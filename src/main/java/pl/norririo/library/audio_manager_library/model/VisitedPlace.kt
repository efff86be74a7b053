package pl.norririo.library.audio_manager_library.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * A place of a trip the user has listened to; an id of 0 makes ObjectBox assign a new id on put.
 */
@Entity
class VisitedPlace(
    var tripId: Int,
    var itemId: Int,
    @Id var id: Long = 0
)
