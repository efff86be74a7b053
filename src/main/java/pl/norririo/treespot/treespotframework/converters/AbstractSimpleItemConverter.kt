/*
 * Fills a list entity from one database cursor row. getColumns names nine columns, and convert
 * reads each through the index at the same position, skipping any that isCorrect rejects.
 * Subclasses supply the concrete entity type.
 */
package pl.norririo.treespot.treespotframework.converters

import android.database.Cursor

import com.google.android.gms.maps.model.LatLng

import pl.norririo.treespot.core_database.converterSystem.ConverterImpl
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem

  abstract class AbstractSimpleItemConverter<T : AbstractSimpleItem> : ConverterImpl<T>() {

    override fun getColumns() = mutableListOf("item_translation.name", "item.address", "city_name", "item.category_id",
      "has_photo", "item.recommended", "item.latitude", "item.longitude", "photo_id")

    /**
     * Returns 9, the count of columns it reads. Address and city become empty text when null,
     * while name is copied as is.
     */
    override fun convert(cursor: Cursor, entity: T): Int {
        // Both start at zero, so an unread coordinate leaves position unset. For example, latitude
        // 0.0 with longitude 21.0 sets nothing.
        var latitude = 0.0
        var longitude = 0.0
        isCorrect(getIndexes()[0]) { entity.name = cursor.getString(it) }
        isCorrect(getIndexes()[1]) { entity.address = cursor.getString(it) ?: "" }
        isCorrect(getIndexes()[2]) { entity.city = cursor.getString(it) ?: "" }
        isCorrect(getIndexes()[3]) { entity.categoryId = cursor.getInt(it) }
        isCorrect(getIndexes()[4]) { entity.hasPhoto = cursor.getInt(it) != 0 }
        isCorrect(getIndexes()[5]) { entity.recommended = cursor.getInt(it) }
        isCorrect(getIndexes()[6]) { latitude = cursor.getDouble(it) }
        isCorrect(getIndexes()[7]) { longitude = cursor.getDouble(it) }
        isCorrect(getIndexes()[8]) { entity.photoId = cursor.getInt(it) }

        // A zero coordinate means the item has no known position
        if (latitude != 0.0 && longitude != 0.0) entity.position = LatLng(latitude, longitude)
        return 9
    }
}
