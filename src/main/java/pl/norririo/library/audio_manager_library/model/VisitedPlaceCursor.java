package pl.norririo.library.audio_manager_library.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for VisitedPlace. Implements modifying data and performing actions under-the-hood (if needed at all).
 */
public final class VisitedPlaceCursor extends Cursor<VisitedPlace> {
    private static final VisitedPlace_.VisitedPlaceIdGetter ID_GETTER = VisitedPlace_.__ID_GETTER;

    /**
     * Property ids taken from VisitedPlace_ (tripId 1, itemId 2), so the cursor writes into the
     * ids declared in the model.
     */
    private final static int __ID_tripId = VisitedPlace_.tripId.id;
    private final static int __ID_itemId = VisitedPlace_.itemId.id;


    public VisitedPlaceCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, VisitedPlace_.__INSTANCE, boxStore);
    }

    /**
     * @return The entity's ID property value.
     */
    @Override
    public final long getId(VisitedPlace entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(VisitedPlace entity) {
        // Passes the current id with both int values keyed by their property ids. The trailing
        // zeros fill the unused slots of this collect variant.
        long __assignedId = collect004000(cursor, entity.getId(), 3, __ID_tripId, entity.getTripId(),
                __ID_itemId, entity.getItemId(), 0, 0, 0, 0);
        // Writes the returned id back onto the entity, so a later put() passes that id instead of
        // the old one.
        entity.setId(__assignedId);
        return __assignedId;
    }


    /**
     * A factory to create VisitedPlaceCursor instances.
     */
    @Internal
    static final class Factory implements CursorFactory<VisitedPlace> {

        @Override
        public Cursor<VisitedPlace> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new VisitedPlaceCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
