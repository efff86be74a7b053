/*
 * Supplies one ImageFragment per URL to the gallery pager, and the page count equals the array
 * length.
 */
package pl.norririo.library.photo_gallery_library

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

internal class PhotoGalleryAdapter(fragmentManager: FragmentManager, private val urls: Array<String>) : FragmentStatePagerAdapter(fragmentManager) {
    override fun getItem(position: Int): Fragment {
        // Creates a new fragment each time the pager asks for a page.
        return ImageFragment.newInstance(urls[position])
    }

    override fun getCount(): Int = urls.size
}
