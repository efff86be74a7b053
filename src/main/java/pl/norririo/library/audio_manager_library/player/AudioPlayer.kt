/*
 * Builds an audio player control from XML attributes and keeps it in step with a MediaManager's
 * stream of media info. The init block reads styled attributes, inflates one of four layouts,
 * looks up the child views and tints them, and stores any icon overrides. prepare() must be called
 * next: it subscribes to the info stream and, on each emission, sets the play button's icon and
 * click action for the current state, updates the progress bar and time labels, and rebinds the
 * seek buttons. startPlaying() runs the function given to loadOnStart() and then starts playback.
 * The subscription is cleared on detach, and the title is carried across instance-state save and
 * restore in a Bundle.
 */
package pl.norririo.library.audio_manager_library.player

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import github.com.coneey.rxaudiomanager.mediaListener.MediaState
import github.com.coneey.rxaudiomanager.simpleMediaManager.MediaManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.Formatter
import java.util.Locale

import pl.norririo.library.audio_manager_library.R

class AudioPlayer(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    /**
     * Assigned only in prepare(); reading it earlier, for example through startPlaying(), throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mediaManager: MediaManager

    /**
     * Set by loadOnStart(); while it is null, startPlaying() does nothing, so the play button in
     * the EMPTY state has no effect.
     */
    private var loadFunc: ((MediaManager) -> Unit)? = null

    /**
     * Keys for the Bundle written in onSaveInstanceState and read in onRestoreInstanceState.
     */
    private val STATE = "STATE"
    private val TITLE = "TITLE"
    /**
     * Kept so it can be saved with the view state; null hides the title view.
     */
    private var title: String? = null

    /**
     * Holds the media-info subscription made in prepare(); clear() in onDetachedFromWindow ends
     * it.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Seek-button step as a percentage of the track duration; it is read on every emission, so a
     * change applies from the next info update.
     */
    var percent = 5

    /**
     * Default icon resources, replaced in init when the matching attribute is set and read by
     * prepare() whenever the state changes.
     */
    internal var playIcon = R.drawable.play_ic
    internal var pauseIcon = R.drawable.pause_ic
    internal var refreshIcon = R.drawable.refresh_ic
    /**
     * These defaults are never applied to the buttons; setImageResource is called only when an
     * attribute overrides them.
     */
    private var seekNextIcon = android.R.drawable.ic_media_previous
    private var seekPrevIcon = android.R.drawable.ic_media_next

    /**
     * Nullable because a layout may lack an id; every use goes through ?. so a view missing from
     * the chosen layout is skipped.
     */
    var playerButton: ImageView? = null
    var seekPrevButton: ImageView? = null
    var seekNextButton: ImageView? = null
    var audioProgress: SeekBar? = null
    var playerCurrentTime: TextView? = null
    var playerTotalTime: TextView? = null
    var playerTitle: TextView? = null
    var playerSlash: TextView? = null
    var playerProgress: ProgressBar? = null


    init {
        // For every resource attribute, -1 means "not set" and turns off that customization below.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayer)
        val playerStyle = typedArray.getInt(R.styleable.AudioPlayer_player_style, 0)
        val playerColor = typedArray.getResourceId(R.styleable.AudioPlayer_player_color, -1)
        // Falls back to player_color, so setting only player_color also tints the seek bar
        // progress and thumb.
        val seekbarProgressColor = typedArray.getResourceId(R.styleable.AudioPlayer_progress_color, playerColor)
        val seekbarBgColor = typedArray.getResourceId(R.styleable.AudioPlayer_progress_bg_color, -1)
        val playerTextColor = typedArray.getResourceId(R.styleable.AudioPlayer_player_text_color, -1)
        val playIcon = typedArray.getResourceId(R.styleable.AudioPlayer_play_icon, -1)
        val pauseIcon = typedArray.getResourceId(R.styleable.AudioPlayer_pause_icon, -1)
        val refreshIcon = typedArray.getResourceId(R.styleable.AudioPlayer_refresh_icon, -1)
        val seekNextIcon = typedArray.getResourceId(R.styleable.AudioPlayer_seek_next_icon, -1)
        val seekPrevIcon = typedArray.getResourceId(R.styleable.AudioPlayer_seek_prev_icon, -1)
        typedArray.recycle()

        // An unknown style value gets the same layout as style 2.
        val view: View = when(playerStyle) {
            0 -> LayoutInflater.from(context).inflate(R.layout.layout_basic_audio, null)
            1 -> LayoutInflater.from(context).inflate(R.layout.layout_simple_audio, null)
            2 -> LayoutInflater.from(context).inflate(R.layout.layout_normal_audio, null)
            3 -> LayoutInflater.from(context).inflate(R.layout.layout_style_1_audio, null)
            else -> LayoutInflater.from(context).inflate(R.layout.layout_normal_audio, null)
        }

        addView(view)
        playerButton = view.findViewById(R.id.player_button)
        seekPrevButton = view.findViewById(R.id.seek_prev)
        seekNextButton = view.findViewById(R.id.seek_next)
        playerButton = view.findViewById(R.id.player_button)
        audioProgress = view.findViewById(R.id.audio_progress)
        playerCurrentTime = view.findViewById(R.id.player_current_time)
        playerTotalTime = view.findViewById(R.id.player_total_time)
        playerTitle = view.findViewById(R.id.player_title)
        playerSlash = view.findViewById(R.id.player_slash)
        playerProgress = view.findViewById(R.id.player_progress)

        if(playerColor != -1) {
            playerButton?.setColorFilter(ContextCompat.getColor(context, playerColor))

            seekPrevButton?.setColorFilter(ContextCompat.getColor(context, playerColor))
            seekNextButton?.setColorFilter(ContextCompat.getColor(context, playerColor))
        }

        // mutate() gives this view its own copy of the drawable, so tinting its layers does not
        // change other users of seek_bar_progress.
        val layerList = ContextCompat.getDrawable(context,R.drawable.seek_bar_progress)?.mutate() as LayerDrawable

        if(seekbarProgressColor != -1) {
            // The layer with this id must be a ClipDrawable, and the background layer a
            // GradientDrawable; otherwise the cast throws.
            val progressShape = layerList.findDrawableByLayerId(R.id.progressshape) as ClipDrawable
            progressShape.setTint(ContextCompat.getColor(context, seekbarProgressColor))

            // SRC_IN replaces the thumb's colour while keeping its shape.
            audioProgress?.thumb?.mutate()?.setColorFilter(ContextCompat.getColor(context, seekbarProgressColor), PorterDuff.Mode.SRC_IN)
        }

        if(seekbarBgColor != -1) {
            val backgroundShape = layerList.findDrawableByLayerId(R.id.background) as GradientDrawable
            backgroundShape.setTint(ContextCompat.getColor(context, seekbarBgColor))
        }

        // The progress drawable is set even when no colour attribute was given.
        audioProgress?.setProgressDrawable(layerList)

        if(playerTextColor != -1) {
            playerCurrentTime?.setTextColor(ContextCompat.getColor(context, playerTextColor))
            playerTotalTime?.setTextColor(ContextCompat.getColor(context, playerTextColor))
            playerSlash?.setTextColor(ContextCompat.getColor(context, playerTextColor))
        }

        // The locals shadow the fields of the same name, so this. is needed to write the field.
        if(playIcon != -1) {
            this.playIcon = playIcon
        }
        if(pauseIcon != -1) {
            this.pauseIcon = pauseIcon
        }
        if(refreshIcon != -1) {
            this.refreshIcon = refreshIcon
        }

        if(seekNextIcon != -1) {
            this.seekNextIcon = seekNextIcon
            this.seekNextButton?.setImageResource(this.seekNextIcon)
        }
        if(seekPrevIcon != -1) {
            this.seekPrevIcon = seekPrevIcon
            this.seekPrevButton?.setImageResource(this.seekPrevIcon)
        }
    }

    /**
     * Call once after construction and before startPlaying(); it stores the manager and also
     * installs the seek bar listener after subscribing.
     */
    fun prepare(mediaManager: MediaManager) {
        this.mediaManager = mediaManager

        compositeDisposable.add(
                mediaManager.getMediaInfoObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ info ->
                            when (info.state) {
                                MediaState.PREPARING -> {
                                    showProgress(true)
                                }
                                MediaState.RUNNING    -> {
                                    showProgress(false)
                                    playerButton?.setImageResource(pauseIcon)
                                    playerButton?.setOnClickListener { mediaManager.pause() }
                                }
                                MediaState.PAUSED    -> {
                                    playerButton?.setImageResource(playIcon)
                                    playerButton?.setOnClickListener { mediaManager.resume() }
                                }
                                // Replay after completion goes through reset() followed by
                                // start().
                                MediaState.COMPLETED -> {
                                    playerButton?.setImageResource(refreshIcon)
                                    playerButton?.setOnClickListener {
                                        mediaManager.reset()
                                        mediaManager.start()
                                    }
                                }
                                MediaState.EMPTY     -> {
                                    playerButton?.setImageResource(playIcon)
                                    // Uses the load function from loadOnStart(), so the EMPTY
                                    // state can only start playback if one was supplied.
                                    playerButton?.setOnClickListener { startPlaying() }
                                }
                                MediaState.STOPPED   -> {
                                    playerButton?.setImageResource(playIcon)
                                    playerButton?.setOnClickListener {
                                        mediaManager.reset()
                                        mediaManager.start()
                                    }
                                }
                                else -> {
                                }
                            }

                            // The bar's max and progress are in whole seconds, while the labels
                            // use milliseconds; for example, a 200000 ms duration gives max = 200.
                            audioProgress?.max = info.duration / 1000
                            audioProgress?.progress = info.currentTime
                            setCurrentTime(info.currentTimeMilis)
                            setTotalTime(info.duration)

                            // seek step in seconds, as `percent` percent of the duration
                            val progressStep = ((info.duration / 1000) * (percent / 100f)).toInt()

                            // These listeners are replaced on each emission and capture that
                            // emission's info, so a click seeks from the last reported position.
                            seekNextButton?.setOnClickListener {
                                // At 195 s of 200 s with a 10 s step, 205 is not below 200, so no
                                // seek happens; likewise, going back from 5 s is skipped because 5
                                // - 10 is not above 0.
                                if (info.currentTime + progressStep < info.duration / 1000) {
                                    mediaManager.seekTo((info.currentTime + progressStep) * 1000)
                                }
                            }
                            seekPrevButton?.setOnClickListener {
                                if (info.currentTime - progressStep > 0) {
                                    mediaManager.seekTo((info.currentTime - progressStep) * 1000)
                                }
                            }

                        }, { it.printStackTrace() }))

        audioProgress?.setOnSeekBarChangeListener(audioSeekBarListener(mediaManager))
    }

    private fun audioSeekBarListener(mediaManager: MediaManager) = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            // The subscriber in prepare() sets progress in code on every emission; without this
            // check, each update would trigger a seek back to the same spot.
            if (fromUser) {
                // Progress is in seconds, and seekTo receives milliseconds.
                mediaManager.seekTo(progress * 1000)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
        }
    }

    /**
     * loadFunc runs before start(), so it can give the manager its source first.
     */
    fun startPlaying() {
        if(loadFunc != null) {
            loadFunc?.invoke(mediaManager)
            mediaManager.start()
        }
    }

    internal fun showProgress(doShow: Boolean) {
        // INVISIBLE keeps the button's layout space while the spinner shows, so the controls do
        // not shift.
        playerButton?.visibility = if (doShow) View.INVISIBLE else View.VISIBLE
        playerProgress?.visibility = if (doShow) View.VISIBLE else View.GONE
    }

    internal fun setCurrentTime(currentTimeMillis: Int) {
        playerCurrentTime?.text = handleTime(currentTimeMillis)
    }

    internal fun setTotalTime(totalTimeMillis: Int) {
        playerTotalTime?.text = handleTime(totalTimeMillis)
    }

    fun setTitle(title: String) {
        this.title = title
        handleTitle(title)
    }

    /**
     * A null title, for example one restored without ever being set, hides the title view instead
     * of showing empty text.
     */
    private fun handleTitle(title: String?) {
        if(title != null) {
            playerTitle?.visibility = View.VISIBLE
            playerTitle?.text = title
        } else {
            playerTitle?.visibility = View.GONE
        }
    }


    /**
     * clear() ends the subscription so no emissions update a detached view; it is not renewed on
     * reattach unless prepare() runs again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        compositeDisposable.clear()
    }

    /**
     * Truncates to whole seconds: 3725000 ms gives 3725 s, which is 1 h, 2 min and 5 s, and prints
     * "1:02:05"; 75000 ms prints "01:15".
     */
    private fun handleTime(timeInMillis: Int): String {
        val stringBuilder = StringBuilder()
        val formatter = Formatter(stringBuilder, Locale.getDefault())

        val totalSeconds = timeInMillis / 1000

        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600

        stringBuilder.setLength(0)

        // Hours appear only when positive and are not zero-padded.
        return if (hours > 0)
            formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        else
            formatter.format("%02d:%02d", minutes, seconds).toString()
    }


    /**
     * Wraps the superclass state in a Bundle next to the title, so restore can separate the two.
     */
    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable(STATE, super.onSaveInstanceState())
        bundle.putString(TITLE, title)
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Any state that is not a Bundle is ignored; otherwise the title is reapplied, then the
        // inner state goes back to the superclass.
        if (state is Bundle) {
            title = state.getString(TITLE)
            handleTitle(title)
            super.onRestoreInstanceState(state.getParcelable(STATE))
        }
    }

    /**
     * Only stores the function; it runs when startPlaying() is called, for example from the play
     * button in the EMPTY state.
     */
    fun loadOnStart(loadFunc: (MediaManager) -> Unit) {
        this.loadFunc = loadFunc
    }

}
