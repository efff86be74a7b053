/*
 * Icon generator that shrinks each cached cluster item icon from the base generator to a fixed 100
 * by 100 pixel bitmap.
 */
package pl.norririo.treespot.krzemiennyszlak

import android.content.Context
import android.graphics.Bitmap

import pl.norririo.treespot.treespotframework.defaultScreenImplementation.trip.detail.TreespotIconGenerator
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem

class CustomIconGenerator<T : AbstractSimpleItem>(context: Context) : TreespotIconGenerator<T>(context) {

    override fun getCachedClusterItemIcon(clusterItem: T): Bitmap? {
        // A null from the base generator stays null, and scaling is done without filtering.
        return super.getCachedClusterItemIcon(clusterItem)?.let { Bitmap.createScaledBitmap(it, 100, 100, false) }
    }
}
