/*
 * ObjectBox entity that groups audio places under a tripId and links them through a to-many
 * relation.
 */
package pl.norririo.library.audio_manager_library.model

import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToMany

@Entity
data class AudioTrip(
    val tripId: Int,
    var name: String = "",
    @Id var id: Long = 0) {

    // Store reference used by ObjectBox to resolve relations
    @JvmField
    @Transient
    internal var __boxStore: BoxStore? = null

    /**
     * Built with this object as owner and the generated AudioTrip_ relation info.
     */
    @JvmField var audioPlaces: ToMany<AudioPlace> = ToMany(this, AudioTrip_.audioPlaces)
}
