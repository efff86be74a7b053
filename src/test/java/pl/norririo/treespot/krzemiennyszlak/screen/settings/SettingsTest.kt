/*
 * Checks the settings update with the database box ticked. With no content server running, the
 * update fails, leaving an error on the button and a notification with a try-again action.
 * Starting a server and firing that action must then switch in newer data and announce it with a
 * toast.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.settings

import android.app.NotificationManager
import android.content.Intent
import android.widget.CheckBox
import com.dd.processbutton.iml.ActionProcessButton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.itemIds
import pl.norririo.treespot.krzemiennyszlak.startApp
import pl.norririo.treespot.krzemiennyszlak.startContentServer
import pl.norririo.treespot.krzemiennyszlak.waitFor

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Test
    fun updateWithDatabaseTickedFailsWithTheServerDownAndTryAgainSwitchesInItsNewerDataAndSaysSo() {
        val home = startApp()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(home, SettingsActivity::class.java)).setup().get()
        val button = settings.findViewById<ActionProcessButton>(R.id.update_button)
        // Ticked after the screen is made.
        settings.findViewById<CheckBox>(R.id.database_checkbox).isChecked = true
        button.performClick()
        val notifications = shadowOf(settings.getSystemService(NotificationManager::class.java))
        // The wait ends with the action of notification 20321 whose title is the try_again string.
        val tryAgain = waitFor { notifications.getNotification(20321)?.actions?.firstOrNull { it.title == settings.getString(R.string.try_again) } }
        assertEquals(settings.getString(R.string.msg_error), waitFor { button.error }.toString())
        // The server starts only here, so the first click ran with none.
        val server = startContentServer()
        try {
            tryAgain.actionIntent.send()
            // Item 104 appearing among the stored ids shows that the newer data was switched in.
            waitFor { itemIds().takeIf { 104 in it } }
            waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == settings.getString(R.string.downloaded_database) } }
        } finally {
            // Stopped in finally so that a failed wait does not leave the server running.
            server.stop()
        }
    }
}
