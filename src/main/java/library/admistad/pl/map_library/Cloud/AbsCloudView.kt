package library.admistad.pl.map_library.Cloud

/**
 * A view of items shown at a point of the map, one of them picked by a tap.
 */
interface AbsCloudView<T> {

    fun setItems(items: List<T>)

    fun setOnItemSelectedListener(listener: OnItemSelectedListener<T>)

    /** Shows the items at the point; null when there is none to show. */
    fun showView(x: Int, y: Int): Cloud<T>?

    /** One shown cloud. */
    interface Cloud<T> {
        fun remove()
    }

    interface OnItemSelectedListener<T> {
        fun onItemSelected(cloud: Cloud<T>, item: T)
    }
}
