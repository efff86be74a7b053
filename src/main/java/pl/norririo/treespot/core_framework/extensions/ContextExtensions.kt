/*
 * These Context helpers launch activities with a slide transition, open external map and transit
 * apps through view intents built from coordinate URLs, and show or hide the soft keyboard.
 * Coordinates are always written as "latitude,longitude" from LatLng values.
 */
package pl.norririo.treespot.core_framework.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.google.android.gms.maps.model.LatLng
import pl.norririo.treespot.core_framework.R

/**
 * The transition override must come right after startActivity. It applies only when the context is
 * a FragmentActivity; any other context starts the activity with the default transition.
 */
fun Context.startWithDefaultAnimation(intent: Intent) {
    startActivity(intent)
    (this as? FragmentActivity)?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
}

private inline fun <reified T : AppCompatActivity> Context.startWithDefaultAnimation() =
        startWithDefaultAnimation(Intent(this, T::class.java))

/**
 * Every extra in the bundle is copied into the intent before the activity starts with the slide
 * transition.
 */
fun Context.startWithBundle(bundle: Bundle,
                            activityClass: Class<*>) =
        startWithDefaultAnimation(Intent(this, activityClass).apply {
            putExtras(bundle)
        })

private inline fun <reified T : AppCompatActivity> Context.startWithBundle(bundle: Bundle?) =
        startWithDefaultAnimation(Intent(this, T::class.java).apply { putExtras(bundle) })


/**
 * The saddr parameter is the start point and daddr is the end point. The system chooses which
 * installed app handles the URL.
 */
fun Context.startGoogleMapNavigation(userLatLng: LatLng, destLatLng: LatLng) {
    val destination = "${destLatLng.latitude},${destLatLng.longitude}"
    val url = "http://maps.google.com/maps?daddr=$destination&saddr=${userLatLng.latitude},${userLatLng.longitude}"

    startActivity(Intent(Intent.ACTION_VIEW,
            Uri.parse(url)
    ))

}

/**
 * With no saddr, the start point is left to the handling app.
 */
fun Context.startGoogleMapNavigation(destLatLng: LatLng) {
    val destination = "${destLatLng.latitude},${destLatLng.longitude}"
    val url = "http://maps.google.com/maps?daddr=$destination"

    startActivity(Intent(Intent.ACTION_VIEW,
            Uri.parse(url)
    ))

}

/**
 * Positions are split so that all but the last become pipe-separated waypoints and the last
 * becomes the destination. For example, with A, B and C, waypoints is "A|B" and C is the
 * destination. With one position, waypoints stays empty.
 */
fun Context.startGoogleMapNavigation(userLatLng: LatLng, vararg positions: LatLng) {

    var finalDestination: String? = null
    val waypoints = StringBuilder()

    var origin = "${userLatLng.latitude},${userLatLng.longitude}"


    // All positions but the last become waypoints; the last one is the destination
    positions.forEachIndexed { index, location ->
        val destination = "${location.latitude},${location.longitude}"

        if (index != positions.size - 1) {
            waypoints.append(destination)
            // A separator goes after every waypoint except the second-to-last position, so there
            // is no trailing pipe.
            if (index != positions.size - 2) {
                waypoints.append('|')
            }
        } else {
            finalDestination = destination
        }

    }


    val url = "https://www.google.com/maps/dir/?api=1&origin=$origin&destination=$finalDestination&waypoints=$waypoints&travelmode=driving&dir_action=navigate"

    startActivity(Intent(Intent.ACTION_VIEW,
            Uri.parse(url)
    ))
}


/**
 * Only the tc parameter comes from the argument; the other parameters are fixed.
 */
fun Context.startJakDojade(destLatLng: LatLng) {
    val url = "http://trojmiasto.jakdojade.pl/?tn=Targ%20Sienny%207&tc=${destLatLng.latitude}:${destLatLng.longitude}&td=Zapraszamy%20do%20Forum"
    startActivity(Intent(Intent.ACTION_VIEW,
            Uri.parse(url)))
}

/**
 * Every parameter of this URL is fixed, so it always opens the same route.
 */
fun Context.startJakDojade() {
    val url = "http://krakow.jakdojade.pl/?fn=dworzec&tn=Wawel&td=zapraszamy!!!&tc=50.05434:19.93931"
    startActivity(Intent(Intent.ACTION_VIEW,
            Uri.parse(url)))
}

/**
 * The window token of the focused view identifies which window's input to close.
 */
fun Context.hideKeyboard(focusedView: View) {
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
}

fun Context.showKeyboard() {
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Because this toggles, calling it while the keyboard is already shown hides it.
    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
}
