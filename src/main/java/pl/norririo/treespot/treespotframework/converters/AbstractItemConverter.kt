/*
 * Maps one row of a joined item query onto an AbstractItem subclass. getColumns lists 23 qualified
 * column names, and convert reads them back in the same order through indexes, one slot per list
 * entry, with each read guarded by isCorrect. Null text becomes an empty string. Latitude and
 * longitude are held back so that position is built only after both are read.
 */
package pl.norririo.treespot.treespotframework.converters

import android.database.Cursor
import com.google.android.gms.maps.model.LatLng
import pl.norririo.treespot.core_database.converterSystem.ConverterImpl
import pl.norririo.treespot.core_database.extensions.getDate
import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractItem

/**
 * Subclasses supply the concrete entity type, and every field written here comes from the
 * AbstractItem bound.
 */
abstract class AbstractItemConverter<T: AbstractItem>: ConverterImpl<T>() {
    /**
     * The order here is the contract with convert: inserting or moving a name shifts every indexes
     * slot after it. item.recommended appears twice, at positions 4 and 11.
     */
    override fun getColumns(): MutableList<String> = mutableListOf(
            "item_translation.name",
            "item.address",
            "item.category_id",
            "has_photo",
            "item.recommended",
            "item.latitude",
            "item.longitude",
            "item.parent_id",
            "item.postal_code",
            "item.www",
            "item.email",
            "item.recommended",
            "city_name",
            "item.date_expire",
            "item.date_modify",
            "item.date_add",
            "item_translation.description",
            "item.phone",
            "item.type",
            "event.date_start",
            "event.date_end",
            "event.object_id",
            "photo_id"
    )

    /**
     * Returns 23, the length of getColumns(), so any change to that list must also change the
     * return value.
     */
    override fun convert(cursor: Cursor, entity: T): Int {
        // Coordinates are kept in locals rather than set on entity, because LatLng needs both
        // values at once.
        var latitude = 0.0
        var longitude = 0.0
        isCorrect(indexes[0]) {
            entity.name = cursor.getString(it) ?: ""
        }
        isCorrect(indexes[1]) {
            entity.address = cursor.getString(it) ?: ""
        }
        isCorrect(indexes[2]) {
            entity.categoryId = cursor.getInt(it)
        }
        isCorrect(indexes[3]) {
            // Any nonzero integer counts as having a photo, and 0 means none.
            entity.hasPhoto = cursor.getInt(it) != 0
        }
        isCorrect(indexes[4]) {
            entity.recommended = cursor.getInt(it)
        }
        isCorrect(indexes[5]) {
            latitude = cursor.getDouble(it)
        }
        isCorrect(indexes[6]) {
            longitude = cursor.getDouble(it)
        }
        isCorrect(indexes[7]) {
            entity.parentId = cursor.getInt(it)
        }
        isCorrect(indexes[8]) {
            entity.postalCode = cursor.getString(it) ?: ""
        }
        isCorrect(indexes[9]) {
            entity.www = cursor.getString(it) ?: ""
        }
        isCorrect(indexes[10]) {
            entity.email = cursor.getString(it) ?: ""
        }
        // This second recommended slot overwrites the value read at slot 4 whenever its block
        // runs.
        isCorrect(indexes[11]) {
            entity.recommended = cursor.getInt(it)
        }
        isCorrect(indexes[12]) {
            entity.city = cursor.getString(it) ?: ""
        }
        isCorrect(indexes[13]){
            entity.dateExpire = cursor.getDate(it)
        }
        isCorrect(indexes[14]){
            entity.dateModify = cursor.getDate(it)
        }
        isCorrect(indexes[15]){
            entity.dateAdd = cursor.getDate(it)
        }
        isCorrect(indexes[16]){
            entity.description = cursor.getString(it) ?: ""
        }
        isCorrect(indexes[17]){
            entity.phone = cursor.getString(it) ?: ""
        }
        isCorrect(indexes[18]){
            // A null type column becomes an empty string before CategoryType.fromString sees it.
            val typeString = cursor.getString(it) ?: ""
            entity.categoryType = CategoryType.fromString(typeString)
        }
        isCorrect(indexes[19]) {
            entity.dateStart = cursor.getDate(it)
        }
        isCorrect(indexes[20]) {
            entity.dateEnd = cursor.getDate(it)
        }
        isCorrect(indexes[21]) {
            entity.objectId = cursor.getInt(it)
        }
        isCorrect(indexes[22]) {
            entity.photoId = cursor.getInt(it)
        }

        // A zero in either coordinate counts as unset, so latitude 52.2 with longitude 0.0 leaves
        // position as it was.
        if (latitude != 0.0 && longitude != 0.0) {
            entity.position = LatLng(latitude, longitude)
        }
        // number of columns handled by this converter
        return 23
    }
}
