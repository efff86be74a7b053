/*
 * Builds the cloud view for a map item by inflating row_cloud_view and putting the item's itemName
 * into its name text view.
 */
package pl.norririo.treespot.core_framework.router.cloud

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import library.admistad.pl.map_library.Cloud.BaseCloudView

import pl.norririo.treespot.core_framework.R
import pl.norririo.treespot.core_framework.model.MapItem

class SimpleItemCloudView<T : MapItem>(container: FrameLayout) : BaseCloudView<T>(container) {

    override fun getDuration(): Long {
        return 0
    }

    override fun prepareView(item: T): View {
        // Inflates with a null parent, so the row is not attached to any container here.
        val view = inflater.inflate(R.layout.row_cloud_view, null)
        val name = view.findViewById<TextView>(R.id.name)
        name.text = item.itemName
        return view
    }
}
