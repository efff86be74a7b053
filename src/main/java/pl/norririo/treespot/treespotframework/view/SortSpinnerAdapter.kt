/*
 * Spinner adapter over a fixed list of sort options, showing each option's name in the platform's
 * simple spinner row and using the option's id as the item id.
 */
package pl.norririo.treespot.treespotframework.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import pl.norririo.treespot.treespotframework.collectionSort.CollectionSortOption

class SortSpinnerAdapter(
    private val list: List<CollectionSortOption>,
    context: Context
) : BaseAdapter() {

    val layoutInflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Inflates a fresh row with no parent on every call and sets its text1 label to the option
     * name.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = layoutInflater.inflate(android.R.layout.simple_spinner_item, null).apply {
            findViewById<TextView>(android.R.id.text1)
                .apply { text = list[position].name }
        }
        return view
    }

    override fun getItem(position: Int): CollectionSortOption {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        // The option's id converted with toLong.
        return list[position].id.toLong()
    }

    override fun getCount(): Int {
        return list.size
    }
}
