/*
 * Writes AudioPlace entities into an ObjectBox store by passing their property values to the
 * native cursor in two collect calls. The static property ids come from the metadata in
 * AudioPlace_. The first call (PUT_FLAG_FIRST) carries the name, url, resourceId, itemId, position
 * and latitude. The second call (PUT_FLAG_COMPLETE) carries the longitude, locationRadius and the
 * entity's id, and completes the put. The id that the store returns is written back into the
 * entity.
 */
package pl.norririo.library.audio_manager_library.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for {@link AudioPlace}. Do not use directly.
 */
@SuppressWarnings("unused")
public final class AudioPlaceCursor extends Cursor<AudioPlace> {
    /**
     * Shared id reader from AudioPlace_, used by getId so that the cursor and the metadata agree
     * on how the id is obtained.
     */
    private final static AudioPlace_.AudioPlaceIdGetter ID_GETTER = AudioPlace_.__ID_GETTER;

    /**
     * Property ids copied from the AudioPlace_ descriptors; for example, name resolves to 2 and
     * latitude to 5.
     */
    private final static int __ID_name = AudioPlace_.name.id;
    private final static int __ID_latitude = AudioPlace_.latitude.id;
    private final static int __ID_longitude = AudioPlace_.longitude.id;
    private final static int __ID_locationRadius = AudioPlace_.locationRadius.id;
    private final static int __ID_url = AudioPlace_.url.id;
    private final static int __ID_resourceId = AudioPlace_.resourceId.id;
    private final static int __ID_itemId = AudioPlace_.itemId.id;
    private final static int __ID_position = AudioPlace_.position.id;

    public AudioPlaceCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AudioPlace_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(AudioPlace entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(AudioPlace entity) {
        String name = entity.getName();
        // A null value is signalled by passing property id 0 in place of the real id, so that slot
        // is skipped rather than stored.
        int __id1 = name != null ? __ID_name : 0;
        String url = entity.getUrl();
        int __id2 = url != null ? __ID_url : 0;
        Double latitude = entity.getLatitude();
        // latitude is boxed and may be null; the ternary in the collect call unboxes it only when
        // __id5 is non-zero, so a null latitude passes 0 without throwing.
        int __id5 = latitude != null ? __ID_latitude : 0;

        // The first half of the put: strings in the leading pairs, ints in the middle, and
        // latitude as the final double pair. Unused slots are filled with id 0 and a null or 0
        // value.
        collect313311(cursor, 0, PUT_FLAG_FIRST,
                __id1, name, __id2, url, 0, null, 0, null, __ID_resourceId, entity.getResourceId(), __ID_itemId, entity.getItemId(),
                __ID_position, entity.getPosition(), 0, 0, 0, 0, 0, 0, 0, 0, __id5, __id5 != 0 ? latitude : 0);

        Double longitude = entity.getLongitude();
        int __id6 = longitude != null ? __ID_longitude : 0;


        // The second half supplies the entity id and the remaining doubles. The call returns the
        // id under which the object is stored.
        long id = collect002033(cursor, entity.getId(), PUT_FLAG_COMPLETE, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, __id6, __id6 != 0 ? longitude: 0,
                __ID_locationRadius, entity.getLocationRadius(), 0, 0);

        // The returned id is stored on the entity so that it carries the id the store gave it.
        entity.setId(id);
        return id;
    }

    @Internal
    static final class Factory implements CursorFactory<AudioPlace> {
        @Override
        public Cursor<AudioPlace> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new AudioPlaceCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
