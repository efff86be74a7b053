/*
 * Shows a category's child categories as a selectable list in a MaterialDialog, with the parent
 * category as title and icon. The caller stores the parent and children in the fragment arguments
 * through putCategories before the dialog is created, and onCreateDialog reads them back to build
 * the list. Picking a row passes that row's id to categoryClickHandler. Subclasses can change the
 * result through customizeDialog, iconLoaderOptions and loadIcon. Without arguments the fragment
 * falls back to the default dialog.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.dialog

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import org.jetbrains.anko.dip

import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.treespotframework.R
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemCategoryList.legacy.OnCategoryClickHandler
import pl.norririo.treespot.treespotframework.entities.ItemCategory
import pl.norririo.treespot.treespotframework.extensions.getCategory
import pl.norririo.treespot.treespotframework.extensions.getCategoryList
import pl.norririo.treespot.treespotframework.extensions.putCategory
import pl.norririo.treespot.treespotframework.extensions.putCategoryList

open class CategoryDialog : DialogFragment() {

    /**
     * Set by the caller; while it is null, picking a row does nothing.
     */
    var categoryClickHandler: OnCategoryClickHandler? = null

    /**
     * Fits the icon inside the view and keeps it in Glide's disk cache; loadIcon passes these
     * options to the image manager.
     */
    open val iconLoaderOptions: RequestOptions = RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)

    open fun loadIcon(iconView: ImageView, id: Int?) {


        // Skips loading when there is no parent id or the fragment is not attached to an activity.
        if (id != null && activity != null) {
            BaseTreespotApplication.imageManager
                    .loadCategoryIcon(id, iconView, requestOptions = iconLoaderOptions)
        }


    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val arguments = arguments
        if (arguments != null) {
            val categoryList = arguments.getCategoryList()
            val parentArgument = arguments.getCategory()

            // Throws when the fragment has no context, so the dialog cannot be built while
            // detached.
            val builder = MaterialDialog.Builder(context ?: throw NullPointerException())
                    .items(categoryList.map { data -> data.name })
                    .itemsIds(categoryList.map { data -> data.id }.toIntArray())
                    .itemsCallback(object : MaterialDialog.ListCallback {
                        // The clicked view's id is read as the category id, which depends on
                        // itemsIds having given each row the id from categoryList at the same
                        // index.
                        override fun onSelection(dialog: MaterialDialog?, itemView: View?, position: Int, text: CharSequence?) {
                            categoryClickHandler?.onCategoryClick(itemView!!.id)

                        }
                    })

            // Without a parent category the dialog has no title or header icon.
            if (parentArgument != null) {
                builder.title(parentArgument.name)
                builder.iconRes(R.drawable.notify_panel_notification_icon_bg)
                builder.maxIconSize(60)
            }

            // customizeDialog runs before build, so a subclass's builder changes apply to the
            // dialog that is shown.
            val dialog = customizeDialog(builder)
                    .build()

            dialog.recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            // Sets the header icon to 30dp square with an 8dp end margin, converted with the
            // activity's density.
            activity?.let { activity ->
                dialog.iconView.layoutParams = LinearLayout.LayoutParams(activity.dip(30), activity.dip(30)).apply {
                    marginEnd = activity.dip(8)
                }
            }


            loadIcon(dialog.iconView, parentArgument?.id)


            return dialog

        } else {
            return super.onCreateDialog(savedInstanceState)
        }
    }


    /**
     * Replaces any existing arguments and returns this, so it can be chained after the
     * constructor.
     */
    fun putCategories(category: ItemCategory, childCategories: List<ItemCategory>): CategoryDialog {
        val args = Bundle()
        args.putCategoryList(childCategories)
        args.putCategory(category)
        arguments = args

        return this
    }


    /**
     * Returns the builder unchanged by default.
     */
    open fun customizeDialog(builder: MaterialDialog.Builder): MaterialDialog.Builder {

        return builder

    }


}
