package pl.norririo.treespot.core.extensions

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat

/**
 * Opens dialer with provided phone number
 * +
 * @param phone number to call
 */
fun Context.openDialer(phone: String) {
    val intent = Intent(Intent.ACTION_DIAL)
    intent.data = Uri.parse("tel:$phone")
    // Throws ActivityNotFoundException when no app handles the intent; the other start calls here
    // behave the same.
    startActivity(intent)
}

/**
 * Opens browser with provided url
 * +
 * @param url to open
 */
fun Context.openBrowser(url: String) {
    var correctUrl = url
    if (!url.startsWith("http://") && !url.startsWith("https://")) {
        correctUrl = "http://$url"
    }

    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(correctUrl)
    startActivity(intent)
}

/**
 * Opens email dialog with provided email address
 * +
 * @param email address to paste to email dialog
 */
fun Context.openEmail(email: String) {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "message/rfc822"
    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
    startActivity(intent)
}

fun Context.startServiceWithBundle(bundle: Bundle, serviceClass: Class<*>?) {
    var intent = Intent(this, serviceClass)
    intent.putExtras(bundle)
    startService(intent)
}

fun Context.shareImage(uri: Uri) {
    val sendIntent = Intent()
    with(sendIntent) {
        action = Intent.ACTION_SEND
        putExtra(Intent.EXTRA_STREAM, uri)
        // Lets the receiving app read the content URI, such as one returned by saveToCache.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        type = "image/png"
    }
    startActivity(sendIntent)

}

/**
 * Get current color with id = colorId
 * @param colorId resource id of the color
 **/
fun Context.compatColor(@ColorRes colorId: Int) = ContextCompat.getColor(this, colorId)

/**
 * Information that device in portrait mode
 */
fun Context.isPortrait() = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

/**
 * Information that device in landscape mode
 */
fun Context.isLandscape() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

/**
 * Infix and binds tighter than !=, so this tests only the debuggable flag bit.
 */
fun Context.isDevelop() = 0 != applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE
