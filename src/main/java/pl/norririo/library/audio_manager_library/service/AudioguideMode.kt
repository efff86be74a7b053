package pl.norririo.library.audio_manager_library.service

/**
 * Whether the trip's places must be reached in their order.
 */
enum class AudioguideMode {
    WITH_ORDER, WITHOUT_ORDER
}
