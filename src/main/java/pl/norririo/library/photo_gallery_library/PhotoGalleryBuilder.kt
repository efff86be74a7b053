/*
 * Fluent builder that collects gallery URLs and a start position into one Bundle and hands that
 * bundle to a new PhotoGallery as its arguments.
 */
package pl.norririo.library.photo_gallery_library

import android.os.Bundle

class PhotoGalleryBuilder {
    companion object {
        private val TAG = PhotoGallery::class.java

        /**
         * Keys are prefixed with PhotoGallery's simple name, and PhotoGallery reads them back
         * under the same keys.
         */
        internal val URLS = TAG.simpleName + "URLS"
        internal val INDEX = TAG.simpleName + "INDEX"
    }

    private val arguments = Bundle()

    fun load(vararg urls: String): PhotoGalleryBuilder {
        arguments.putStringArray(URLS, urls)
        return this
    }

    fun setCurrentItem(position: Int): PhotoGalleryBuilder {
        arguments.putInt(INDEX, position)
        return this
    }

    fun build(): PhotoGallery {
        val gallery = PhotoGallery()
        gallery.arguments = arguments
        return gallery
    }
}
