/*
 * Sets up the ObjectBox store for four entities: builder() creates a BoxStoreBuilder from the
 * binary model that getModel() assembles, then registers each entity's info object so the store
 * can map the classes onto that model. getModel() declares each entity with an id/uid pair and its
 * highest property id, then each property with its own id/uid pair, plus one relation from
 * AudioTrip to AudioPlace. These ids have to agree with the ones the entity info classes use; for
 * example, VisitedPlace_ declares entity id 6 and property ids 1, 2 and 3, matching the
 * VisitedPlace block below.
 */
package pl.norririo.library.audio_manager_library.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        // getModel() runs first because the builder is constructed from its bytes; the four entity
        // registrations that follow must cover the entities declared in that model.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(AudioPlace_.__INSTANCE);
        builder.entity(AudioTrip_.__INSTANCE);
        builder.entity(CurrentPlaceId_.__INSTANCE);
        builder.entity(VisitedPlace_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Entity ids in use are 1, 2, 6 and 7, so the last entity id is 7, with the same uid
        // CurrentPlaceId gets further down.
        modelBuilder.lastEntityId(7, 5717210131374095567L);
        modelBuilder.lastIndexId(0, 0L);
        // The id and uid are the same as those of the single "audioPlaces" relation declared on
        // AudioTrip.
        modelBuilder.lastRelationId(1, 6691880658090881071L);
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("AudioPlace");
        // The last property id 9 and its uid are those of "position", the highest of AudioPlace's
        // property ids 1 to 9.
        entityBuilder.id(1, 7435028837817722597L).lastPropertyId(9, 4069864939150749903L);
        entityBuilder.property("name", 9).id(2, 2646051874436318730L);
        entityBuilder.property("latitude", 8).id(5, 625202608314511504L).flags(2);
        entityBuilder.property("longitude", 8).id(6, 8908126251672987085L).flags(2);
        entityBuilder.property("locationRadius", 8).id(7, 5139429689580066982L).flags(4);
        entityBuilder.property("url", 9).id(3, 6065999075032367260L);
        entityBuilder.property("resourceId", 5).id(4, 412910170747475058L).flags(4);
        entityBuilder.property("itemId", 5).id(8, 5514963061552456992L).flags(4);
        entityBuilder.property("position", 5).id(9, 4069864939150749903L).flags(4);
        entityBuilder.property("id", 6).id(1, 73000328202000094L).flags(1);
        entityBuilder.entityDone();
        ModelBuilder.EntityBuilder entityBuilder1 = modelBuilder.entity("AudioTrip");
        entityBuilder1.id(2, 5861957999076457041L).lastPropertyId(5, 8941477951838897583L);
        entityBuilder1.property("tripId", 5).id(5, 8941477951838897583L).flags(4);
        entityBuilder1.property("name", 9).id(2, 2420864832145158067L);
        entityBuilder1.property("id", 6).id(1, 3981022412433757507L).flags(1);
        // The relation has id 1, and its target is given as entity id 1 with AudioPlace's uid from
        // its entity declaration, so it links each AudioTrip to AudioPlace objects.
        entityBuilder1.relation("audioPlaces", 1, 6691880658090881071L, 1, 7435028837817722597L);
        entityBuilder1.entityDone();
        ModelBuilder.EntityBuilder entityBuilder2 = modelBuilder.entity("CurrentPlaceId");
        entityBuilder2.id(7, 5717210131374095567L).lastPropertyId(3, 2929340574664740372L);
        entityBuilder2.property("tripId", 5).id(1, 3215761215594408950L).flags(4);
        entityBuilder2.property("placeId", 5).id(2, 8347883507229758957L).flags(4);
        entityBuilder2.property("id", 6).id(3, 2929340574664740372L).flags(1);
        entityBuilder2.entityDone();
        ModelBuilder.EntityBuilder entityBuilder3 = modelBuilder.entity("VisitedPlace");
        entityBuilder3.id(6, 8219687278837371128L).lastPropertyId(3, 7672633133604857359L);
        entityBuilder3.property("tripId", 5).id(1, 7003192660455982619L).flags(4);
        entityBuilder3.property("itemId", 5).id(2, 344441879600135490L).flags(4);
        entityBuilder3.property("id", 6).id(3, 7672633133604857359L).flags(1);
        entityBuilder3.entityDone();
        // Serializes every declared entity, property and relation into the byte array that
        // builder() hands to BoxStoreBuilder.
        return modelBuilder.build();
    }
}
