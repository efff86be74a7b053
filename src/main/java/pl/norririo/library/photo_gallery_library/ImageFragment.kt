/*
 * Shows one gallery image. The URL from the arguments is loaded with Glide on a background
 * AsyncTask while a progress bar is visible, and the result is then placed into a TouchImageView.
 * The task starts in onViewCreated and is cancelled in onDestroyView, and each callback checks
 * isCancelled before it touches the view.
 */
package pl.norririo.library.photo_gallery_library

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import java.util.concurrent.ExecutionException

internal class ImageFragment: Fragment() {
    companion object {
        private const val ARGS_URL = "ARGS_URL"

        /**
         * Keeps the URL in the arguments bundle, so it is still there when the system recreates
         * the fragment.
         */
        fun newInstance(url: String): ImageFragment {
            val args = Bundle()
            args.putString(ARGS_URL, url)
            val fragment = ImageFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var downloadImage: DownloadImage? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.photo_gallery_image_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        downloadImage = DownloadImage()
        // Creates a new task for each view, because an AsyncTask can run only once.
        downloadImage!!.execute(arguments?.getString(ARGS_URL))
    }

    override fun onDestroyView() {
        // cancel(true) interrupts the background thread and makes AsyncTask skip onPostExecute, so
        // the destroyed view is not touched.
        downloadImage?.cancel(true)
        super.onDestroyView()
    }

    @SuppressLint("StaticFieldLeak")
    inner class DownloadImage : AsyncTask<String, Void, Drawable>() {
        override fun onPreExecute() {
            super.onPreExecute()
            // Runs on the main thread before doInBackground, while the view from onViewCreated
            // still exists.
            if (!isCancelled) {
                view!!.findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
            }
        }

        override fun doInBackground(vararg url: String): Drawable? {
            if (!isCancelled) {
                // submit() returns a future, and get() blocks this background thread until Glide
                // has loaded the drawable; both source and transformed data are disk-cached.
                val futureTarget = Glide.with(context!!)
                        .asDrawable()
                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .load(url[0])
                        .submit()

                // A failed load returns null, so onPostExecute only hides the progress bar.
                return try {
                    futureTarget.get()
                } catch (e: ExecutionException) {
                    e.printStackTrace()
                    null
                }
            }
            return null
        }

        override fun onPostExecute(result: Drawable?) {
            super.onPostExecute(result)
            if (!isCancelled) {
                view!!.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                if (result != null) {
                    view!!.findViewById<TouchImageView>(R.id.image_view).setImageDrawable(result)
                    view!!.findViewById<TouchImageView>(R.id.image_view).scaleType = ImageView.ScaleType.MATRIX
                }
            }
        }
    }
}
