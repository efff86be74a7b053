package pl.norririo.library.panorama_view

/**
 * Told whether the panorama image loaded.
 */
interface StatusListener {
    fun onSuccess()
    fun onError()
}
