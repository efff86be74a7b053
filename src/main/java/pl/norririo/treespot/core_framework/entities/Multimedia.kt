/*
 * Holds one parcelable multimedia record linked to an item and builds its image URL from the
 * application's base URL. The defaults mark an unset record: itemId is -1 and type is ERROR.
 */
package pl.norririo.treespot.core_framework.entities

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import pl.norririo.treespot.core.database.Entity
import pl.norririo.treespot.core_database.types.MultimediaType
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.imageManager.ImageSize

@SuppressLint("ParcelCreator")
@Parcelize
data class Multimedia(
        override val id: Int,
        var itemId: Int = -1,
        var type: MultimediaType = MultimediaType.ERROR,
        var author: String = "",
        var data: String = "",
        var title: String = ""
) : Parcelable, Entity(id) {

    /**
     * Joins the base URL, "media/", the type text, "/", the id, "?size=" and the size text, then
     * ends with ".jpg". For id 7 this gives ...media/<type>/7?size=<size>.jpg, so the suffix sits
     * after the size value.
     */
    fun getUrl(size: ImageSize = ImageSize.MEDIUM): String {
        val sizeText = "?size=${size.text}"
        return BaseTreespotApplication.manager.baseUrl +
                "media/" + type.text + "/" + id + sizeText + ".jpg"
    }

    fun isPhoto(): Boolean {
        return type == MultimediaType.IMAGE || type == MultimediaType.OLD_PHOTO
    }

    /**
     * Calls the block with this record only for the same two types that isPhoto() accepts.
     */
    fun isPhoto(block: (Multimedia) -> Unit) {
        val type = this.type
        if (type == MultimediaType.IMAGE || type == MultimediaType.OLD_PHOTO) {
            block(this)
        }
    }

    fun isPanorama(): Boolean {
        return type == MultimediaType.PANORAMA
    }

}
