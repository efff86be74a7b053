/*
 * Hosts a swipeable pager of images, built from the URLs and start index that PhotoGalleryBuilder
 * writes into the arguments. Each page is an ImageFragment supplied by PhotoGalleryAdapter through
 * the child fragment manager. The visible page index is saved so that recreation restores it.
 */
package pl.norririo.library.photo_gallery_library

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class PhotoGallery : Fragment() {
    private val SAVED_INDEX = PhotoGallery::class.java.simpleName + "SAVED_INDEX"

    private var urls: Array<String> = arrayOf()
    private var index: Int = 0

    private var adapter: PhotoGalleryAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.photo_gallery_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val gotUrls = arguments?.getStringArray(PhotoGalleryBuilder.URLS)
        val position = arguments?.getInt(PhotoGalleryBuilder.INDEX) ?: 0
        urls = gotUrls ?: arrayOf()
        // A saved index takes precedence over the requested start position, so after recreation
        // the last viewed page opens again.
        index = savedInstanceState?.getInt(SAVED_INDEX) ?: validateCurrentPosition(position)

        adapter = PhotoGalleryAdapter(childFragmentManager, urls)
        getView()!!.findViewById<ExtendedViewPager>(R.id.view_pager).adapter = adapter
        getView()!!.findViewById<ExtendedViewPager>(R.id.view_pager).currentItem = index
    }

    /**
     * Caps the position at the last index: with three URLs, position 7 becomes 2 and position 1
     * stays 1.
     */
    private fun validateCurrentPosition(position: Int) = if (position > urls.size-1) urls.size-1 else position

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the live pager page when the view exists, so swiping survives recreation.
        outState.putInt(SAVED_INDEX, view?.findViewById<ExtendedViewPager>(R.id.view_pager)?.currentItem ?: index)
    }
}
