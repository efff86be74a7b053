/*
 * Keeps one persisted flag, GPX_LOADED, in the GPX_PREFERENCES store. It is read and written
 * through gpxLoaded and defaults to false.
 */
package pl.norririo.treespot.core_framework.gpx

import android.annotation.SuppressLint

import pl.norririo.treespot.core_database.preferences.Preferences
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication

@SuppressLint("ApplySharedPref")
class GpxPreferences : Preferences("GPX_PREFERENCES", BaseTreespotApplication.application) {
    companion object {
        const val GPX_LOADED = "GPX_LOADED"
    }

    var gpxLoaded: Boolean by BoolPref(GPX_LOADED, false)
}
