package github.com.coneey.rxaudiomanager.simpleMediaManager

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import github.com.coneey.rxaudiomanager.mediaListener.MediaInfo
import github.com.coneey.rxaudiomanager.mediaListener.MediaState
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

/**
 * Drives a MediaPlayer: loading prepares asynchronously, start waits for the preparing to end, and
 * every change (and each second while playing) is reported as a MediaInfo.
 */
class InternalMediaPlayer(private val player: MediaPlayer, private val context: Context) : MediaManager {
    private val info = BehaviorSubject.createDefault(MediaInfo(MediaState.EMPTY, 0, 0, 0))
    private var state = MediaState.EMPTY
    private var startWhenPrepared = false
    private var ticks: Disposable? = null

    init {
        player.setOnPreparedListener {
            state = MediaState.PAUSED
            if (startWhenPrepared) {
                startWhenPrepared = false
                start()
            } else report(MediaState.PAUSED)
        }
        player.setOnCompletionListener { report(MediaState.COMPLETED) }
        player.setOnErrorListener { _, _, _ ->
            player.reset()
            report(MediaState.EMPTY)
            true
        }
    }

    override fun loadExternalFileMusic(filePath: String, attributes: AudioAttributes?) = load(attributes) { player.setDataSource(filePath) }

    override fun loadInternalFileMusic(filePath: String, attributes: AudioAttributes?) = load(attributes) { player.setDataSource(filePath) }

    override fun loadResourceMusic(resourceId: Int, attributes: AudioAttributes?) = load(attributes) {
        context.resources.openRawResourceFd(resourceId).use { player.setDataSource(it.fileDescriptor, it.startOffset, it.length) }
    }

    override fun loadStreamMusic(url: String, attributes: AudioAttributes?) = load(attributes) { player.setDataSource(url) }

    private fun load(attributes: AudioAttributes?, setSource: () -> Unit) {
        player.reset()
        attributes?.let { player.setAudioAttributes(it) }
        setSource()
        startWhenPrepared = false
        prepare()
    }

    private fun prepare() {
        report(MediaState.PREPARING)
        player.prepareAsync()
    }

    override fun getMediaInfoObservable(): Observable<MediaInfo> = info

    override fun start() {
        when (state) {
            MediaState.PREPARING -> startWhenPrepared = true
            MediaState.PAUSED, MediaState.COMPLETED -> {
                player.start()
                report(MediaState.RUNNING)
            }
            else -> {}
        }
    }

    override fun pause() {
        if (state == MediaState.RUNNING) {
            player.pause()
            report(MediaState.PAUSED)
        }
    }

    override fun resume() {
        if (state == MediaState.PAUSED) start()
    }

    override fun seekTo(millisecond: Int) {
        if (state == MediaState.RUNNING || state == MediaState.PAUSED || state == MediaState.COMPLETED) {
            player.seekTo(millisecond)
            report(state)
        }
    }

    /** Back to the beginning; a stopped source is prepared again. */
    override fun reset() {
        if (state == MediaState.STOPPED) prepare() else seekTo(0)
    }

    override fun stop() {
        if (state == MediaState.RUNNING || state == MediaState.PAUSED || state == MediaState.COMPLETED) {
            player.stop()
            report(MediaState.STOPPED)
        }
    }

    override fun finish() {
        player.release()
        report(MediaState.EMPTY)
    }

    private fun report(newState: MediaState) {
        state = newState
        val loaded = state == MediaState.RUNNING || state == MediaState.PAUSED || state == MediaState.COMPLETED
        val position = if (loaded) player.currentPosition else 0
        info.onNext(MediaInfo(state, if (loaded) player.duration else 0, position / 1000, position))
        if (state != MediaState.RUNNING) ticks?.dispose()
        else if (ticks?.isDisposed != false) ticks = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe { report(state) }
    }
}
