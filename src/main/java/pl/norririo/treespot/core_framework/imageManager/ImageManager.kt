/*
 * Loads remote images through Glide into ImageViews, returns them as Bitmaps by blocking calls,
 * and fetches or copies them to cache inside RxJava Singles. The constructor builds two option
 * sets, a centre-cropped picture set with placeholder and error drawables and a fit-centre icon
 * set. The private loadImage and loadIcon methods apply one of these when the caller passes no
 * options, then hand the request to load. Picture and icon URLs come from UrlProvider with an
 * ImageSize, and every Glide request here is made with the application context. Contexts passed to
 * register are tracked until their owner reaches ON_STOP.
 */
package pl.norririo.treespot.core_framework.imageManager

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutionException

import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.entities.Multimedia

/**
 * errorDrawable defaults to -1, which the init block takes to mean the placeholder also serves as
 * the error image.
 */
class ImageManager(@DrawableRes placeholderDrawable: Int,
                   @DrawableRes errorDrawable: Int = -1) : LifecycleObserver {

    /**
     * Weak references let a registered context be collected while still in the list; register adds
     * entries and unregister removes them on ON_STOP.
     */
    private val contextList: MutableList<WeakReference<Context>> = mutableListOf()

    companion object {
        const val LOGO_SEGMENT = "logo"
        const val PHOTO_SEGMENT = "photo"
        const val MARKER_SEGMENT = "marker"
        const val THUMB_SEGMENT = "thumb"
        const val UPLOAD_SEGMENT = "upload"
        const val TASK_SEGMENT = "task"
        const val GAME_SEGMENT = "game"
        const val ICON_SEGMENT = "icon"
        const val CATEGORY_SEGMENT = "category"
        const val STORE_CATEGORY_SEGMENT = "storeCategory"
        const val MEDIA_SEGMENT = "media"
    }

    private val options: RequestOptions
    private val iconOptions: RequestOptions

    init {
        // -1 means the placeholder is also used as the error image
        val finalErrorDrawable = if (errorDrawable == -1) placeholderDrawable else errorDrawable
        // Default for loadImage: crops to fill the view and shows the placeholder while loading
        // and the error drawable on failure.
        options = RequestOptions()
                .centerCrop()
                .placeholder(placeholderDrawable)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(finalErrorDrawable)

        // Default for loadIcon and loadBitmap: scales to fit, with no placeholder or error
        // drawable.
        iconOptions = RequestOptions()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
    }

    /**
     * Applies no default options of its own, so a null requestOptions gives only the cross-fade
     * and Glide's defaults.
     */
    fun load(url: String, view: ImageView, requestOptions: RequestOptions? = null) {
        Glide
                .with(BaseTreespotApplication.application)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .run {
                    // When requestOptions is null the elvis returns the builder unchanged, so the
                    // chain still reaches into.
                    requestOptions?.let {
                        apply(it)
                    } ?: this
                }
                .into(view)
    }

    /**
     * Blocking overload through loadBitmap; it defaults to XSMALL, while the ImageView overload
     * defaults to SMALL.
     */
    fun loadCategoryMarker(categoryId: Int, size: ImageSize = ImageSize.XSMALL, requestOptions: RequestOptions? = null): Bitmap? {
        return loadBitmap(UrlProvider.getCategoryMarkerUrl(categoryId, size), requestOptions)
    }

    /**
     * get() blocks until the load ends, so call this off the main thread. SIZE_ORIGINAL keeps the
     * source dimensions. Height comes before width here, but submit takes width first.
     */
    fun loadBitmap(url: String, requestOptions: RequestOptions? = null, height: Int = Target.SIZE_ORIGINAL, width: Int = Target.SIZE_ORIGINAL): Bitmap? {
        val options = requestOptions ?: iconOptions
        return try {
            Glide
                    .with(BaseTreespotApplication.application)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .submit(width, height)
                    .get()
        } catch (e: Exception) {
            // An interrupted or failed load returns null; any other exception is rethrown to the
            // caller.
            when (e) {
                is InterruptedException, is ExecutionException -> null
                else -> throw e
            }
        }
    }

    private fun loadImage(url: String, view: ImageView, requestOptions: RequestOptions?) {
        load(url, view, requestOptions ?: options)
    }

    private fun loadIcon(url: String, view: ImageView, requestOptions: RequestOptions?) {
        load(url, view, requestOptions ?: iconOptions)
    }

    /**
     * load runs only inside the block given to isPhoto, and requestOptions goes straight to load,
     * so neither default option set is applied.
     */
    fun loadMultimedia(multimedia: Multimedia, view: ImageView, size: ImageSize = ImageSize.MEDIUM, requestOptions: RequestOptions?) {
        multimedia.isPhoto {
            val url = it.getUrl(size)
            load(url, view, requestOptions)
        }
    }

    fun loadQuestPicture(imageId: Int, view: ImageView, size: ImageSize = ImageSize.MEDIUM, requestOptions: RequestOptions? = null) {
        loadImage(UrlProvider.getQuestPictureUrl(imageId, size), view, requestOptions)
    }

    fun loadQuestGamePicture(imageId: Int, view: ImageView, size: ImageSize = ImageSize.MEDIUM, requestOptions: RequestOptions? = null) {
        loadImage(UrlProvider.getQuestGamePictureUrl(imageId, size), view, requestOptions)
    }

    fun loadItemPicture(imageId: Int, view: ImageView, size: ImageSize = ImageSize.MEDIUM, requestOptions: RequestOptions? = null) {
        loadImage(UrlProvider.getItemPictureUrl(imageId, size), view, requestOptions)
    }


    fun loadCategoryMarker(categoryId: Int, view: ImageView, size: ImageSize = ImageSize.SMALL, requestOptions: RequestOptions? = null) {
        loadIcon(UrlProvider.getCategoryMarkerUrl(categoryId, size), view, requestOptions)
    }

    /**
     * With a null view the URL is still built, but nothing is loaded.
     */
    fun loadCategoryIcon(categoryId: Int, view: ImageView?, size: ImageSize = ImageSize.SMALL, requestOptions: RequestOptions? = null) {
        val iconUrl = UrlProvider.getCategoryIconUrl(categoryId, size)
        view?.let { targetView ->
            loadIcon(iconUrl, targetView, requestOptions)
        }
    }

    /**
     * The cast throws ClassCastException when the context is not a LifecycleOwner. Registering the
     * same context twice adds two entries.
     */
    fun register(context: Context) {
        (context as LifecycleOwner).lifecycle.addObserver(this)
        contextList.add(WeakReference(context))
        println("REGISTERING $context listSize ${contextList.size}")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun unregister(lifeCycleOwner: LifecycleOwner) {
        // Removes only the first entry whose referent equals the stopping owner.
        contextList.find { it.get() as LifecycleOwner == lifeCycleOwner }?.let(contextList::remove)
        println("UNREGISTERING $lifeCycleOwner listSize ${contextList.size}")
    }

    fun saveToCache(url: String): Single<String> {
        // subscribeOn(Schedulers.io()) runs the blocking get() below on the io scheduler when
        // subscribed.
        return Single.create<String> { emitter ->
            val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
            Glide
                    .with(BaseTreespotApplication.application)
                    .load(url)
                    .apply(options)
                    .downloadOnly(500, 500).apply {
                        try {
                            val file = get()
                            // The copy is named after the URL's hashCode in the app cache
                            // directory, and overwrite is true, so an existing file with that name
                            // is replaced.
                            val destination = File(BaseTreespotApplication.application.cacheDir, url.hashCode().toString())
                            file.copyTo(destination, true)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }

                        emitter.onSuccess(url)
                    }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Fills Glide's disk cache only, with no copy, and emits the URL once get() returns or is
     * interrupted.
     */
    fun downloadOnly(url: String): Single<String> {
        return Single.create<String> { emitter ->
            val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
            Glide
                    .with(BaseTreespotApplication.application)
                    .load(url)
                    .apply(options)
                    .downloadOnly(500, 500).apply {
                        try {
                            get()
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }

                        emitter.onSuccess(url)
                    }
        }.subscribeOn(Schedulers.io())
    }


    /**
     * Callbacks complete the Single instead of a blocking get, and with no subscribeOn the request
     * is issued on the subscribing thread.
     */
    fun download(url: String): Single<Bitmap> {
        return Single.create<Bitmap> { emitter ->
            Glide
                    .with(BaseTreespotApplication.application)
                    .asBitmap()
                    .load(url)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            // A failed load surfaces as a generic Throwable with a fixed message,
                            // so the Glide cause is not passed on.
                            emitter.onError(Throwable("Image load failed"))
                        }

                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            emitter.onSuccess(resource)
                        }
                    })
        }
    }


}
