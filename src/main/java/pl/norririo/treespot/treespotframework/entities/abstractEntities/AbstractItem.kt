package pl.norririo.treespot.treespotframework.entities.abstractEntities

import com.google.android.gms.maps.model.LatLng

import java.util.Date

import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.core_framework.entities.Multimedia
import pl.norririo.treespot.treespotframework.entities.ItemCategory

/**
 * Only id is passed to the superclass. The other overridden properties are read through their
 * overrides, so the superclass getters such as latitude and title see these values. The default
 * position is LatLng(0.0, 0.0), not null, so distances are computed unless position is set to
 * null.
 */
abstract class AbstractItem(
                            override var id: Int = 0,
                            override var categoryId: Int = 0,
                            var parentId: Int = 0,
                            override var position: LatLng? = LatLng(0.0, 0.0),
                            var postalCode: String = "",
                            var www: String = "",
                            var email: String = "",
                            override var recommended: Int = 0,
                            override var name: String = "",
                            override var address: String = "",
                            override var city: String = "",
                            override var hasPhoto: Boolean = false,
                            var dateExpire: Date? = null,
                            var dateModify: Date? = null,
                            var dateAdd: Date? = null,
                            var phone: String = "",
                            var description: String = "",
                            var categoryType: CategoryType = CategoryType.ERROR,
                            var dateEnd: Date? = null,
                            var dateStart: Date? = null,
                            var objectId: Int = 0,
                            var categoriesIds: List<ItemCategory> = emptyList(),
                            var multimediaList: List<Multimedia> = emptyList()
                            ): AbstractSimpleItem(
    id = id,
)
