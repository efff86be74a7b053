package pl.norririo.library.location_provider_library.extensions

/**
 * Seconds to milliseconds.
 */
internal fun Long.toMilis() = this * 1000L
