package github.com.coneey.rxaudiomanager.simpleMediaManager

import android.media.AudioAttributes
import github.com.coneey.rxaudiomanager.mediaListener.MediaInfo
import io.reactivex.Observable

/**
 * Plays one audio source at a time and reports its state and position.
 */
interface MediaManager {
    fun loadExternalFileMusic(filePath: String, attributes: AudioAttributes? = null)
    fun loadInternalFileMusic(filePath: String, attributes: AudioAttributes? = null)
    fun loadResourceMusic(resourceId: Int, attributes: AudioAttributes? = null)
    fun loadStreamMusic(url: String, attributes: AudioAttributes? = null)
    fun getMediaInfoObservable(): Observable<MediaInfo>
    fun start()
    fun pause()
    fun resume()
    fun seekTo(millisecond: Int)
    fun reset()
    fun stop()
    fun finish()
}
