package github.com.coneey.rxaudiomanager.mediaListener

/**
 * EMPTY: nothing loaded; PREPARING: loading; RUNNING: playing; PAUSED: loaded and not playing;
 * COMPLETED: played to the end; STOPPED: stopped, to be prepared again before playing.
 */
enum class MediaState {
    PREPARING, RUNNING, PAUSED, COMPLETED, EMPTY, STOPPED
}
