/*
 * Describes the AudioTrip entity to ObjectBox: entity id 2, three properties, the id getter and
 * the cursor factory. It also defines audioPlaces, a to-many relation to AudioPlace that reads the
 * list straight from the entity. AudioTripCursor reads these property ids, and its relation step
 * works on the same list.
 */
package pl.norririo.library.audio_manager_library.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

/** Properties for entity "AudioTrip". Can be used for QueryBuilder and for referencing DB names. */
public final class AudioTrip_ implements EntityInfo<AudioTrip> {
    public static final String __DB_NAME = "AudioTrip";
    
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "AudioTrip";
    
    public static final Class<AudioTrip> __ENTITY_CLASS = AudioTrip.class;
    
    public static final CursorFactory<AudioTrip> __CURSOR_FACTORY = new AudioTripCursor.Factory();
    
    @Internal
    static final AudioTripIdGetter __ID_GETTER = new AudioTripIdGetter();

    /**
     * Must be declared before the properties and audioPlaces, because static fields initialise in
     * order and they would otherwise get null.
     */
    public final static AudioTrip_ __INSTANCE = new AudioTrip_();
    

    /**
     * tripId has ordinal 0 and property id 5; name has ordinal 1 and property id 2, and these are
     * the ids AudioTripCursor writes.
     */
    public final static Property tripId = new Property(__INSTANCE, 0, 5, int.class, "tripId");

    public final static Property name = new Property(__INSTANCE, 1, 2, String.class, "name");

    /**
     * The id property uses property id 1 and is flagged as the id through the true argument.
     */
    public final static Property id = new Property(__INSTANCE, 2, 1, long.class, "id", true, "id");

    public final static Property[] __ALL_PROPERTIES = new Property[]{tripId, name, id};

    public final static Property __ID_PROPERTY = id;

    /**
     * Links AudioTrip's metadata to AudioPlace_.__INSTANCE, and the final argument, 1, is passed
     * as the relation's id.
     */
    public final static RelationInfo<AudioTrip, AudioPlace> audioPlaces = new RelationInfo<>(__INSTANCE, AudioPlace_.__INSTANCE,
        new ToManyGetter<AudioTrip>() {
            @Override
            public List<AudioPlace> getToMany(AudioTrip entity) {
                // Returns the entity's own list, the same one that AudioTripCursor passes when it
                // applies to-many changes.
                return entity.audioPlaces;
            }
        },
        1
    );

    @Override
    public Class<AudioTrip> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        // Returns __ENTITY_ID, 2, which distinguishes this entity from AudioPlace (1).
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<AudioTrip> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<AudioTrip> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class AudioTripIdGetter implements IdGetter<AudioTrip> {
        @Override
        public long getId(AudioTrip object) {
            return object.getId();
        }
    }

}
