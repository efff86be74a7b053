/*
 * Binds an item's name, address, image, category icon and distance-from-user text onto views found
 * once in a list row, and can also put a photo pager fragment into a container. Every view is
 * optional: a lookup that finds nothing gives null, and the matching setter then does nothing.
 * bind calls the setters in a fixed order, and each setter is open, so a subclass can change one
 * field and keep the rest. The distance text can be refreshed on its own through
 * rebindDinstanceFromUser.
 */
package pl.norririo.treespot.treespotframework.binder

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor

import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.library.photopager.PhotoPager
import pl.norririo.treespot.core.extensions.assureFactorySetOrSetDefault
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.imageManager.ImageSize
import pl.norririo.treespot.treespotframework.R
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractItem
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem

open class BaseItemBinder<T : AbstractSimpleItem> constructor(
        val itemView: View,
        val hidePagerWhenNoPhoto: Boolean = true,
        nameId: Int = R.id.item_name,
        imageId: Int = R.id.item_image,
        addressId: Int = R.id.item_address,
        categoryIconId: Int = R.id.item_category_icon,
        distanceTextSwitcherId: Int = R.id.item_distance_from_user_switcher,
        distanceTextViewId: Int = R.id.item_distance_from_user,
        itemDistanceIcon: Int = R.id.item_distance_from_user_icon,
        private val itemPhotoContainer: Int = R.id.item_photo_pager_container
) {

    /**
     * Keeps only photo entries, each as its medium-size URL; setItemPhotoPager uses this list when
     * no URLs are passed in.
     */
    open fun preparePhotoPagerUrls(item: AbstractItem): List<String> {
        return item.multimediaList.filter { it.isPhoto() }.map { it.getUrl(ImageSize.MEDIUM) }
    }

    val nameTextView: TextView? = itemView.findViewById(nameId)
    val placeImageView: ImageView? = itemView.findViewById(imageId)
    val addrestTextView: TextView? = itemView.findViewById(addressId)
    val categoryIconImageView: ImageView? = itemView.findViewById(categoryIconId)
    val distanceFromUserTextViewSwitcher: TextSwitcher? = itemView.findViewById(distanceTextSwitcherId)
    val distanceFromUserTextView: TextView? = itemView.findViewById(distanceTextViewId)
    val distanceFromUserIcon: ImageView? = itemView.findViewById(itemDistanceIcon)

    open fun onPhotoClick(index: Int) {

    }

    /**
     * Called for both of the switcher's child text views, so an override styles the outgoing and
     * the incoming text alike.
     */
    open fun customizeDistanceFromUser(textView: TextView) {
        textView.textColor = defaultDistanceFromUserTextColor
    }

    /**
     * Read from the application context when the binder is created; it is a var, so it can be
     * changed before bind runs.
     */
    open var defaultDistanceFromUserTextColor: Int = ContextCompat.getColor(BaseTreespotApplication.application, R.color.secondAccentColor)

    open fun bind(entity: T) {
        setItemName(nameTextView, entity)
        setItemAddress(addrestTextView, entity)
        setItemImage(placeImageView, entity)
        setItemCategoryIcon(categoryIconImageView, entity)
        setDistanceFromUser(distanceFromUserTextView, distanceFromUserTextViewSwitcher, entity)
    }

    /**
     * Updates the switcher and the plain text view, whichever exist. An empty string blanks the
     * text and hides the view with INVISIBLE, which keeps its layout space, and the icon follows
     * the same visibility. The factory check runs first because TextSwitcher.setText needs its two
     * child views.
     */
    fun rebindDinstanceFromUser(distanceFromUser: String) {
        distanceFromUserTextViewSwitcher?.let {
            it.assureFactorySetOrSetDefault()
            if (distanceFromUser.isNotEmpty()) {
                it.setText(distanceFromUser)
                it.visibility = View.VISIBLE
                distanceFromUserIcon?.visibility = View.VISIBLE
            } else {
                it.setText("")
                it.visibility = View.INVISIBLE
                distanceFromUserIcon?.visibility = View.INVISIBLE
            }
        }
        distanceFromUserTextView?.let {
            if (distanceFromUser.isNotEmpty()) {
                it.text = distanceFromUser
                it.visibility = View.VISIBLE
                distanceFromUserIcon?.visibility = View.VISIBLE
            } else {
                it.text = ""
                it.visibility = View.INVISIBLE
                distanceFromUserIcon?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * The switcher must hold TextView children at index 0 and 1, or the casts throw. Colours are
     * applied after the text: the plain view gets the default colour, and the switcher's children
     * go through the customize hook.
     */
    open fun setDistanceFromUser(distanceFromUserTextView: TextView?, distanceFromUserTextViewSwitcher: TextSwitcher?, entity: T) {
        rebindDinstanceFromUser(entity.distanceFromUser)
        distanceFromUserTextView?.textColor = defaultDistanceFromUserTextColor

        distanceFromUserTextViewSwitcher?.apply {
            val outTextView = getChildAt(0) as TextView
            val inTextView = getChildAt(1) as TextView
            customizeDistanceFromUser(outTextView)
            customizeDistanceFromUser(inTextView)
        }
    }

    open fun setItemCategoryIcon(categoryIconImageView: ImageView?, entity: T) {
        categoryIconImageView?.let {
            BaseTreespotApplication.imageManager.loadCategoryIcon(entity.categoryId, it)
        }
    }

    /**
     * Takes AbstractSimpleItem rather than T. Without a photo, the error drawable from the
     * application settings is shown and nothing is loaded.
     */
    open fun setItemImage(itemImageView: ImageView?, entity: AbstractSimpleItem) {
        entity.let {
            itemImageView?.let {
                if (entity.hasPhoto) {
                    BaseTreespotApplication.imageManager.loadItemPicture(entity.photoId, it, ImageSize.MEDIUM)
                } else {
                    it.imageResource = BaseTreespotApplication.settings.errorDrawable
                }
            }
        }
    }

    open fun setItemAddress(addrestTextView: TextView?, entity: T) {
        addrestTextView?.text = entity.address
    }

    open fun setItemName(nameTextView: TextView?, entity: T) {
        nameTextView?.text = entity.name
    }

    /**
     * URLs come from the argument or, when it is null, from the entity's photos. The pager is
     * built and committed even when the container is missing, the entity is not an AbstractItem,
     * or there are no photos. With no photos, the container is hidden with GONE only if
     * hidePagerWhenNoPhoto is set.
     */
    @Throws(NoSuchFieldException::class)
    open fun setItemPhotoPager(entity: T, fragmentManager: FragmentManager, urls: List<String>? = null, pagerBuilder: PagerBuilder = PagerBuilder(), onItemClick: ((Int) -> Unit)?): PhotoPager? {
        val itemPhotoContainer = itemView.findViewById<FrameLayout>(itemPhotoContainer)
        if (itemPhotoContainer != null && entity is AbstractItem) {
            (urls ?: preparePhotoPagerUrls(entity)).also {
                if (it.isNotEmpty()) {
                    pagerBuilder.load(*it.toTypedArray())
                } else if (hidePagerWhenNoPhoto) {
                    itemPhotoContainer.visibility = View.GONE
                }
            }
        }
        return pagerBuilder.build().also {
            it.setOnItemClick(onItemClick)
            // this.itemPhotoContainer is the resource id property, not the local FrameLayout of
            // the same name.
            fragmentManager.beginTransaction().replace(this.itemPhotoContainer, it as Fragment).commit()
        }
    }
}
