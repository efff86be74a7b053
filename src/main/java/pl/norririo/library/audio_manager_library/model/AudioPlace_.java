/*
 * Describes the AudioPlace entity to ObjectBox: entity id 1, its name, nine Property descriptors,
 * the id getter and the cursor factory. Each Property takes the owning instance, an ordinal, a
 * property id, a Java type and a name. AudioPlaceCursor reads the property ids, so those numbers
 * must match what it writes. The interface getters at the end return these static values.
 */
package pl.norririo.library.audio_manager_library.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "AudioPlace". Can be used for QueryBuilder and for referencing DB names.
 */
public final class AudioPlace_ implements EntityInfo<AudioPlace> {
    public static final String __DB_NAME = "AudioPlace";
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "AudioPlace";
    public static final Class<AudioPlace> __ENTITY_CLASS = AudioPlace.class;
    public static final CursorFactory<AudioPlace> __CURSOR_FACTORY = new AudioPlaceCursor.Factory();

    @Internal
    static final AudioPlaceIdGetter __ID_GETTER = new AudioPlaceIdGetter();
    /**
     * Created before the Property fields, which all take it as their owner during static
     * initialisation.
     */
    public final static AudioPlace_ __INSTANCE = new AudioPlace_();

    /**
     * The second number is the property id that AudioPlaceCursor caches (name is 2). The first
     * number is the ordinal and matches the position in __ALL_PROPERTIES.
     */
    public final static Property name = new Property(__INSTANCE, 0, 2, String.class, "name");

    /**
     * Boxed Double lets latitude and longitude be absent, which the cursor handles with its null
     * checks. locationRadius uses a primitive double and is always written.
     */
    public final static Property latitude = new Property(__INSTANCE, 1, 5, Double.class, "latitude");

    public final static Property longitude = new Property(__INSTANCE, 2, 6, Double.class, "longitude");

    public final static Property locationRadius = new Property(__INSTANCE, 3, 7, double.class, "locationRadius");

    public final static Property url = new Property(__INSTANCE, 4, 3, String.class, "url");

    public final static Property resourceId = new Property(__INSTANCE, 5, 4, int.class, "resourceId");

    public final static Property itemId = new Property(__INSTANCE, 6, 8, int.class, "itemId");

    public final static Property position = new Property(__INSTANCE, 7, 9, int.class, "position");

    /**
     * The trailing true and "id" mark this as the id property, which is also exposed as
     * __ID_PROPERTY; its property id is 1.
     */
    public final static Property id = new Property(__INSTANCE, 8, 1, long.class, "id", true, "id");
    /**
     * Ordered by ordinal from 0 to 8, so the index of each entry equals its ordinal.
     */
    public final static Property[] __ALL_PROPERTIES = new Property[]{name, latitude, longitude, locationRadius, url, resourceId, itemId, position, id};

    public final static Property __ID_PROPERTY = id;



    @Override public Class<AudioPlace> getEntityClass() {return __ENTITY_CLASS;}
    /**
     * Returns the literal 1 rather than __ENTITY_ID, so both must be changed together.
     */
    @Override public int getEntityId() {return 1;}
    @Override public String getEntityName() {return "AudioPlace";}
    @Override public String getDbName() {return "AudioPlace";}
    @Override public Property[] getAllProperties() {return __ALL_PROPERTIES;}
    @Override public Property getIdProperty() {return __ID_PROPERTY;}
    @Override public IdGetter<AudioPlace> getIdGetter() {return __ID_GETTER;}
    @Override public CursorFactory<AudioPlace> getCursorFactory() {return __CURSOR_FACTORY;}


    @Internal
    static final class AudioPlaceIdGetter implements IdGetter<AudioPlace> {
        @Override
        public long getId(AudioPlace object) {
            return object.getId();
        }
    }

}
