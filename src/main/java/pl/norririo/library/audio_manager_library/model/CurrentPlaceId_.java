/*
 * Describes the CurrentPlaceId entity to ObjectBox: entity id 7, the tripId and placeId int
 * properties, and a long id. It also supplies the id getter and the cursor factory. Unlike
 * AudioPlace_ and AudioTrip_, the id property here has property id 3, and tripId and placeId take
 * ids 1 and 2.
 */
package pl.norririo.library.audio_manager_library.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** Properties for entity "CurrentPlaceId". Can be used for QueryBuilder and for referencing DB names. */
public final class CurrentPlaceId_ implements EntityInfo<CurrentPlaceId> {
    public static final String __DB_NAME = "CurrentPlaceId";
    
    public static final int __ENTITY_ID = 7;
    public static final String __ENTITY_NAME = "CurrentPlaceId";
    
    public static final Class<CurrentPlaceId> __ENTITY_CLASS = CurrentPlaceId.class;
    
    public static final CursorFactory<CurrentPlaceId> __CURSOR_FACTORY = new CurrentPlaceIdCursor.Factory();
    
    @Internal
    static final CurrentPlaceIdIdGetter __ID_GETTER = new CurrentPlaceIdIdGetter();

    /**
     * Declared before the Property fields that take it as their owner.
     */
    public final static CurrentPlaceId_ __INSTANCE = new CurrentPlaceId_();
    

    /**
     * Ordinal 0 with property id 1, the id that CurrentPlaceIdCursor writes for tripId.
     */
    public final static Property tripId = new Property(__INSTANCE, 0, 1, int.class, "tripId");

    public final static Property placeId = new Property(__INSTANCE, 1, 2, int.class, "placeId");

    /**
     * Property id 3, flagged as the id property through the true argument.
     */
    public final static Property id = new Property(__INSTANCE, 2, 3, long.class, "id", true, "id");

    /**
     * Listed in ordinal order, 0 to 2.
     */
    public final static Property[] __ALL_PROPERTIES = new Property[]{tripId, placeId, id};

    public final static Property __ID_PROPERTY = id;

    @Override
    public Class<CurrentPlaceId> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        // Returns 7, the id under which this entity type is known to the store.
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
    public IdGetter<CurrentPlaceId> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CurrentPlaceId> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class CurrentPlaceIdIdGetter implements IdGetter<CurrentPlaceId> {
        @Override
        public long getId(CurrentPlaceId object) {
            return object.getId();
        }
    }

}
