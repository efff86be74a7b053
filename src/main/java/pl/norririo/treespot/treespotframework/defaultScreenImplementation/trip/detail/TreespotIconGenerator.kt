/*
 * Supplies marker bitmaps for cluster items from the application's image manager, chosen by the
 * item's category and cached under the item's id.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.trip.detail

import android.content.Context
import android.graphics.Bitmap

import com.bumptech.glide.load.engine.GlideException

import library.admistad.pl.map_library.Clustering.DefaultCachedIconGenerator

import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem

open class TreespotIconGenerator<T : AbstractSimpleItem>(context: Context) : DefaultCachedIconGenerator<T>(context) {
    override fun getCachedClusterItemIcon(clusterItem: T): Bitmap? {
        // A GlideException from loading yields null instead of propagating.
        return try {
            BaseTreespotApplication.imageManager.loadCategoryMarker(clusterItem.categoryId)
        } catch (e: GlideException) {
            null
        }
    }

    /**
     * Items with the same id share one cache key.
     */
    override fun getClusterItemKey(clusterItem: T): Int = clusterItem.id
}
