/*
 * Describes the VisitedPlace entity to ObjectBox: its entity id and names, its three properties,
 * how to read an object's id, and the factory that creates VisitedPlaceCursor. The store reaches
 * it through the single __INSTANCE registered in MyObjectBox.builder(), and VisitedPlaceCursor
 * reads the property ids and __ID_GETTER from here when it writes objects.
 */
package pl.norririo.library.audio_manager_library.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "VisitedPlace". Can be used for QueryBuilder and for referencing DB names.
 */
public final class VisitedPlace_ implements EntityInfo<VisitedPlace> {

    public static final String __DB_NAME = "VisitedPlace";

    /**
     * Must equal the entity id 6 that MyObjectBox gives VisitedPlace.
     */
    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "VisitedPlace";

    public final static Class<VisitedPlace> __ENTITY_CLASS = VisitedPlace.class;

    public final static CursorFactory<VisitedPlace> __CURSOR_FACTORY = new VisitedPlaceCursor.Factory();

    /**
     * Static fields initialize in textual order, so this has to stay above the Property fields;
     * each one passes __INSTANCE to its constructor and would receive null if it came later.
     */
    public final static VisitedPlace_ __INSTANCE = new VisitedPlace_();

    /**
     * The second argument follows the order in __ALL_PROPERTIES and the third is the model
     * property id (1, 2, 3), as in MyObjectBox; VisitedPlaceCursor.put writes values under
     * tripId.id and itemId.id.
     */
    public final static Property tripId = new Property(__INSTANCE, 0, 1, int.class, "tripId");
    public final static Property itemId = new Property(__INSTANCE, 1, 2, int.class, "itemId");
    /**
     * The true argument marks this as the id property, which __ID_PROPERTY and getIdProperty()
     * then expose.
     */
    public final static Property id = new Property(__INSTANCE, 2, 3, long.class, "id", true, "id");

    public final static Property[] __ALL_PROPERTIES = new Property[] {
            tripId,
            itemId,
            id
    };

    public final static Property __ID_PROPERTY = id;

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Class<VisitedPlace> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public CursorFactory<VisitedPlace> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<VisitedPlace> getIdGetter() {
        return __ID_GETTER;
    }

    @Internal
    final static class VisitedPlaceIdGetter implements IdGetter<VisitedPlace> {

        /**
         * Reads the id through the entity's getter; VisitedPlaceCursor.getId goes through this.
         */
        public long getId(VisitedPlace object) {
            return object.getId();
        }

    }

    @Internal()
    final static VisitedPlaceIdGetter __ID_GETTER = new VisitedPlaceIdGetter();

}
