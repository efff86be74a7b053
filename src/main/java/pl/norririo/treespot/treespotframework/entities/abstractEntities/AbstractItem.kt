/*
 * Holds the full item model on top of the simple map item. It adds contact, date, category and
 * media fields, and re-declares the shared fields as constructor properties. Only id goes through
 * the parent constructor. The other overridden fields reach the parent's distance and map getters
 * through property overriding.
 */
package pl.norririo.treespot.treespotframework.entities.abstractEntities

import com.google.android.gms.maps.model.LatLng

import java.util.Date

import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.core_framework.entities.Multimedia
import pl.norririo.treespot.treespotframework.entities.ItemCategory

/**
 * Position defaults to LatLng(0.0, 0.0) rather than the parent's null, so an item left unset still
 * gets a distance measured from that point instead of the (-1, "") fallback. distanceFromUser,
 * numberDistanceFromUser and photoId are not overridden and keep the parent's defaults.
 * categoryType starts as CategoryType.ERROR.
 */
abstract class AbstractItem(
                            override var id: Int = 0,
                            override var categoryId: Int = 0,
                            open var parentId: Int = 0,
                            override var position: LatLng? = LatLng(0.0, 0.0),
                            open var postalCode: String = "",
                            open var www: String = "",
                            open var email: String = "",
                            override var recommended: Int = 0,
                            override var name: String = "",
                            override var address: String = "",
                            override var city: String = "",
                            override var hasPhoto: Boolean = false,
                            open var dateExpire: Date? = null,
                            open var dateModify: Date? = null,
                            open var dateAdd: Date? = null,
                            open var phone: String = "",
                            open var description: String = "",
                            open var categoryType: CategoryType = CategoryType.ERROR,
                            open var dateEnd: Date? = null,
                            open var dateStart: Date? = null,
                            open var objectId: Int = 0,
                            open var categoriesIds: List<ItemCategory> = emptyList(),
                            open var multimediaList: List<Multimedia> = emptyList()
                            ): AbstractSimpleItem(
    id = id,
)
