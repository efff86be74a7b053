/*
 * Writes AudioTrip entities into an ObjectBox store. The name and tripId are passed in a single
 * collect call that both starts and completes the put. After the id is written back, the cursor
 * hands the entity its BoxStore and applies any changes to its audioPlaces list.
 */
package pl.norririo.library.audio_manager_library.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for {@link AudioTrip}. Do not use directly.
 */
@SuppressWarnings("unused")
public final class AudioTripCursor extends Cursor<AudioTrip> {
    private final static AudioTrip_.AudioTripIdGetter ID_GETTER = AudioTrip_.__ID_GETTER;

    private final static int __ID_tripId = AudioTrip_.tripId.id;
    private final static int __ID_name = AudioTrip_.name.id;

    public AudioTripCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AudioTrip_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(AudioTrip entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(AudioTrip entity) {
        String name = entity.getName();
        // A null name passes id 0, so no name value is stored.
        int __id2 = name != null ? __ID_name : 0;


        // Both flags are set because all of the values fit in one call. The string goes in the
        // first pair and tripId in the first int pair.
        long assignedId_ = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, name, 0, null, 0, null, 0, null, __ID_tripId, entity.getTripId(),
                0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

        // The id is set before the relation step below, so that step sees the id of the stored
        // trip.
        entity.setId(assignedId_);

        // Gives the entity the cursor's BoxStore, kept in its __boxStore field.
        attachEntity(entity);
        // Passes the trip's audioPlaces list with the AudioPlace class so that changes to the list
        // are written as part of this put.
        checkApplyToManyToDb(entity.audioPlaces, AudioPlace.class);

        return assignedId_;
    }

    private void attachEntity(AudioTrip entity) {
        entity.__boxStore = super.boxStoreForEntities;
    }

    @Internal
    static final class Factory implements CursorFactory<AudioTrip> {
        @Override
        public Cursor<AudioTrip> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new AudioTripCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
