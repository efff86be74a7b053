package pl.norririo.library.audio_manager_library.model

/**
 * Where a place's audio comes from: a URL (file is a String) or a raw resource (file is an Int).
 */
enum class AudioType {
    URL, RESOURCE
}
