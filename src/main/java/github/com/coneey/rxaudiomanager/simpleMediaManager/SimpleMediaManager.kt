/*
 * Implements MediaManager by forwarding each call to an InternalMediaPlayer built by default from
 * the given player and context. Only external-file loading adds logic: it first requests
 * READ_EXTERNAL_STORAGE through RxPermissions, which needs the context to be an AppCompatActivity.
 * It holds no playback state of its own.
 */
package github.com.coneey.rxaudiomanager.simpleMediaManager

import android.app.Activity
import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.support.v7.app.AppCompatActivity

import com.tbruyelle.rxpermissions2.RxPermissions

import github.com.coneey.rxaudiomanager.mediaListener.MediaInfo

import io.reactivex.Observable

/**
 * If an internalMediaPlayer is passed in, the player argument is not used.
 */
class SimpleMediaManager(private val context : Context,
                         player : MediaPlayer,
                         private val internalMediaPlayer: InternalMediaPlayer = InternalMediaPlayer(player,context) ) : MediaManager {


    override fun loadExternalFileMusic(filePath: String, attributes: AudioAttributes?) {

        if(context is AppCompatActivity)
        {
            // The load runs only inside the subscriber, so this method returns before the file is
            // loaded. take(1) uses only the first permission result, and a denial skips the load
            // without any signal to the caller.
            RxPermissions(context as Activity)
                .request(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                .take(1)
                .subscribe { hasAccessGranted ->
                    if (hasAccessGranted)
                        internalMediaPlayer.loadExternalFileMusic(filePath,attributes)
                }

        }
        else
        {
            // Thrown at once for any other context, such as an Application context, before any
            // permission request.
            throw RuntimeException("Context has to be AppCompatActivity!")
        }

    }

    override fun finish() {
        internalMediaPlayer.finish()
    }

    override fun getMediaInfoObservable(): Observable<MediaInfo> {
        return internalMediaPlayer.getMediaInfoObservable()
    }

    override fun loadInternalFileMusic(filePath: String, attributes: AudioAttributes?) {
        internalMediaPlayer.loadInternalFileMusic(filePath,attributes)
    }

    override fun loadResourceMusic(resourceId: Int, attributes: AudioAttributes?) {
        internalMediaPlayer.loadResourceMusic(resourceId,attributes)
    }

    override fun loadStreamMusic(url: String, attributes: AudioAttributes?) {
        internalMediaPlayer.loadStreamMusic(url,attributes)
    }

    override fun pause() {
        internalMediaPlayer.pause()
    }

    override fun reset() {
        internalMediaPlayer.reset()
    }

    override fun resume() {
        internalMediaPlayer.resume()
    }

    override fun seekTo(millisecond: Int) {
        internalMediaPlayer.seekTo(millisecond)
    }

    override fun start() {
        internalMediaPlayer.start()
    }

    override fun stop() {
        internalMediaPlayer.stop()
    }

}
