/*
 * Writes CurrentPlaceId entities, which hold a trip id and a place id, into an ObjectBox store
 * with one collect call that both starts and completes the put. The property ids come from
 * CurrentPlaceId_, and the id the store returns is written back into the entity.
 */
package pl.norririo.library.audio_manager_library.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for {@link CurrentPlaceId}. Do not use directly.
 */
@SuppressWarnings("unused")
public final class CurrentPlaceIdCursor extends Cursor<CurrentPlaceId> {
    private final static CurrentPlaceId_.CurrentPlaceIdIdGetter ID_GETTER = CurrentPlaceId_.__ID_GETTER;

    private final static int __ID_tripId = CurrentPlaceId_.tripId.id;
    private final static int __ID_placeId = CurrentPlaceId_.placeId.id;

    public CurrentPlaceIdCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CurrentPlaceId_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(CurrentPlaceId entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(CurrentPlaceId entity) {
        // Both values are plain ints, so no null check is needed, and they fill the first two int
        // pairs. The remaining pairs are zero, and the entity id is passed so the store can decide
        // which record to write.
        long assignedId_ = collect004000(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __ID_tripId, entity.getTripId(), __ID_placeId, entity.getPlaceId(), 0, 0, 0, 0);
        // The entity keeps the returned id.
        entity.setId(assignedId_);
        return assignedId_;
    }

    @Internal
    static final class Factory implements CursorFactory<CurrentPlaceId> {
        @Override
        public Cursor<CurrentPlaceId> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new CurrentPlaceIdCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
