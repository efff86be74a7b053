/*
 * Plays a stream through the player view against a shadowed media player. It checks the shown
 * total and elapsed times and the order of media states, including a replay after completion.
 */
package pl.norririo.library.audio_manager_library.player

import android.app.Activity
import android.os.Looper
import github.com.coneey.rxaudiomanager.MediaManagerFactory
import github.com.coneey.rxaudiomanager.mediaListener.MediaState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import pl.norririo.library.audio_manager_library.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AudioPlayerTest {
    @Test
    fun playsAShortFileToItsEndAndAgain() {
        val url = "http://localhost/media/get/7"
        // For this URL the shadow player reports 3000 ms of duration and takes 100 ms to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(3000, 100))
        val activity = Robolectric.setupActivity(Activity::class.java)
        val manager = MediaManagerFactory.getServiceMediaManager(activity)
        // distinctUntilChanged keeps one entry per change of state, so the asserted list is the
        // order of states, not how often each was emitted.
        val states = manager.getMediaInfoObservable().map { it.state }.distinctUntilChanged().test()
        val player = AudioPlayer(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.player_style, "2").build())
        player.loadOnStart { it.loadStreamMusic(url) }
        player.prepare(manager)
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()

        // 1.5 s after the click, the total of 3000 ms shows as 00:03 and the elapsed time shows
        // whole seconds, 00:01.
        player.playerButton!!.performClick()
        looper.idleFor(Duration.ofMillis(1500))
        assertEquals("00:03", player.playerTotalTime!!.text)
        assertEquals("00:01", player.playerCurrentTime!!.text)
        // Two more seconds take playback past its 3 s end, so the state becomes COMPLETED; the
        // second click makes it RUNNING again.
        looper.idleFor(Duration.ofSeconds(2))
        player.playerButton!!.performClick()
        looper.idle()

        states.assertValues(MediaState.EMPTY, MediaState.PREPARING, MediaState.RUNNING, MediaState.COMPLETED, MediaState.RUNNING)
    }
}
