/*
 * Turns each URL into a PhotoFragment that carries the URL in its arguments under the URL key. The
 * fragment's view is a centre-cropped ImageView into which Glide loads that URL.
 */
package pl.norririo.library.photopager

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * A pager of photos loaded from their URLs.
 */
class PhotoPager : ItemPager<String, PhotoPager.PhotoFragment>() {
    fun load(urls: List<String>) = load(urls) { url -> PhotoFragment().apply { arguments = Bundle().apply { putString(URL, url) } } }

    class PhotoFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                // The arguments!! check relies on the fragment having been made by load. A
                // PhotoFragment created any other way has no arguments and throws here.
                Glide.with(this).load(arguments!!.getString(URL)).into(this)
            }
    }

    private companion object {
        const val URL = "URL"
    }
}
