package pl.norririo.treespot.core_framework.configuration

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import pl.norririo.treespot.core.formatter.ValuesFormatter
import pl.norririo.treespot.core_database.configuration.AbstractDatabaseSettings

/**
 * Per-flavour configuration read once by BaseTreespotApplication.onCreate. errorDrawable is
 * placeHolderDrawable unless a flavour overrides errorDrawable itself.
 */
abstract class AbstractApplicationSettings {

    /**
     * Default direction of menu opening.
     */
    open val menuDefaultDirection: Int = 1

    /**
     * Drawable used inside of images when it throws an error
     */
    open val errorDrawable get() = placeHolderDrawable

    /**
     * Configuration of maximal zoom downloaded inside of offline maps.
     */
    open val maxOfflineMapsZoom = 14

    /**
     * Configuration of minimal zoom downloaded inside of offline maps.
     */
    open val minOfflineMapsZoom = 7

    /**
     * Minimum and maximum range of offline maps cache.
     */
    abstract val offlineMapsBounds: LatLngBounds

    /**
     * Default Camera update values
     * First value → LatLang
     * Second value → Zoom
     */

    abstract val baseCameraUpdateIngredients: Pair<LatLng, Float>

    /**
     * Default drawable placeholder
     */

    abstract val placeHolderDrawable: Int

    /**
     * DatabaseSettings
     */

    abstract val databaseSettings: AbstractDatabaseSettings


    /**
     * ValuesFormatter need for showing specific values in this app flavour.
     */

    abstract val valuesFormatter: ValuesFormatter


    /**
     * Class of the service running background tasks.
     */
    abstract val backgroundTaskServiceClass: Class<*>

    /**
     * Intro activity class
     */

    abstract val introActivityClass: Class<*>

    /**
     * For push cofiguration
     */
    abstract val pushSettings: PushSettings


    /**
     * The parameters are ignored here. Flavours that can estimate a trip duration override this.
     * Callers should treat the -1 result as "no duration available".
     */
    open fun calculateTripDuration(distance: Double, categoryId: Int, id: Int): Int {
        return -1
    }

    /**
     * Image layout update when drawer open
     */
    open val drawerScale = 0.6f

}
