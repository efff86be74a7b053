package pl.norririo.treespot.mallTreespotFramework.entity

import pl.norririo.treespot.core.database.Entity
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.imageManager.ImageManager

/**
 * The text fields start empty; openTime stays empty until opening hours are read.
 */
data class Store(
        override val id: Int,
        var thumbId: Int = 0,
        var address: String = "",
        var level: Int = 0,
        var code: String = "",
        var email: String = "",
        var www: String = "",
        var phone: String = "",
        var logo: String = "",
        var hasPromotions: Boolean = false,
        var name: String = "",
        var description: String = "",
        var openTime: List<StoreOpenTime> = emptyList()
) : Entity(id) {

    fun getLogoUrl() = BaseTreespotApplication.manager.baseUrl +
            "${ImageManager.MEDIA_SEGMENT}/${ImageManager.LOGO_SEGMENT}/$logo"

    companion object {
        /**
         * Hours for stores whose own row gives none; null keeps them empty.
         */
        var defaultOpenTime: List<StoreOpenTime>? = null
    }
}
