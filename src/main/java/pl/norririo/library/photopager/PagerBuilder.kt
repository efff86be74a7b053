package pl.norririo.library.photopager

/**
 * Builds a photo pager of image URLs.
 */
class PagerBuilder {
    private var urls = listOf<String>()
    private var delay = 0L

    fun load(vararg urls: String) = apply { this.urls = urls.toList() }

    /** Turns the pages every delay ms; not scrollable means no turning. */
    fun setScrollable(scrollable: Boolean, delay: Long) = apply { this.delay = if (scrollable) delay else 0L }

    fun build() = PhotoPager().also {
        it.delay = delay
        it.load(urls)
    }
}
