/*
 * Parcelable category entity that also builds its icon and marker image URLs from its id and can
 * load the icon as a Drawable. loadIcon downloads the icon through the application's image manager
 * and wraps the bitmap with the application resources. Equality and hashing combine the base
 * Entity's result with id only, so fields such as name or slug have no effect on them.
 */
package pl.norririo.treespot.treespotframework.entities

import android.annotation.SuppressLint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Parcelable

import io.reactivex.Single

import kotlinx.android.parcel.Parcelize

import pl.norririo.treespot.core.database.Entity
import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.imageManager.ImageSize
import pl.norririo.treespot.core_framework.imageManager.UrlProvider

@Parcelize
@SuppressLint("ParcelCreator")
data class ItemCategory(
        override var id: Int = 0,
        var name: String = "",
        var type: CategoryType = CategoryType.ERROR,
        var parentId: Int = 0,
        var slug: String = "",
        var publicApp: Boolean = true,
        var marker: Boolean = false,
        var icon: Boolean = false
) : Entity(id),
     Parcelable {

    fun getIconUrl(size: ImageSize = ImageSize.SMALL) = UrlProvider.getCategoryIconUrl(id, size)
    fun getMarkerUrl(size: ImageSize = ImageSize.SMALL) = UrlProvider.getCategoryMarkerUrl(id, size)

    /**
     * Always fetches the SMALL icon, since getIconUrl is called with its default size.
     */
    fun loadIcon(): Single<Drawable> {
        return BaseTreespotApplication
                .imageManager
                .download(getIconUrl())
                .map { BitmapDrawable(BaseTreespotApplication.application.resources, it) }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemCategory) return false
        if (!super.equals(other)) return false
        return this.id == other.id
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // For example, a super hash of 7 and an id of 3 give 31 * 7 + 3 = 220.
        result = 31 * result + id
        return result
    }
}
