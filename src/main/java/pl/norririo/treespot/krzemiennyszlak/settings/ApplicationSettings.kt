/*
 * Fills in the overrides of AbstractApplicationSettings with fixed values for this app, as one
 * singleton object, so the framework reads the same instances everywhere. Database details are
 * handed off to the DatabaseSettings object. Only pushSettings is computed, and lazily, on its
 * first read.
 */
package pl.norririo.treespot.krzemiennyszlak.settings

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import pl.norririo.treespot.core.formatter.ValuesFormatter
import pl.norririo.treespot.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.treespot.core_framework.configuration.AbstractApplicationSettings
import pl.norririo.treespot.core_framework.configuration.PushSettings
import pl.norririo.treespot.krzemiennyszlak.NotificationCreator
import pl.norririo.treespot.krzemiennyszlak.PushFacade
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.intro.IntroActivity
import pl.norririo.treespot.krzemiennyszlak.service.BackgroundTaskService
import pl.norririo.treespot.treespotframework.formatter.DefaultValuesFormatter

object ApplicationSettings : AbstractApplicationSettings() {

    override val valuesFormatter: ValuesFormatter = DefaultValuesFormatter

    override val databaseSettings: AbstractDatabaseSettings = DatabaseSettings

    override val backgroundTaskServiceClass: Class<*> = BackgroundTaskService::class.java

    /**
     * LatLngBounds takes the southwest corner first and the northeast corner second; the
     * constructor rejects a first latitude that is above the second.
     */
    override val offlineMapsBounds: LatLngBounds = LatLngBounds(
            LatLng(50.01160, 19.85640),
            LatLng(50.10460, 20.08280)
    )

    override val baseCameraUpdateIngredients = LatLng(52.54000, 20.071552) to 6f
    override val placeHolderDrawable = R.drawable.no_photo
    override val introActivityClass: Class<*> = IntroActivity::class.java

    override val drawerScale: Float = 0.65f

    /**
     * The lazy delegate builds the WithPush instance on the first read, in Kotlin's default
     * synchronized mode, and returns that same instance afterwards.
     */
    override val pushSettings: PushSettings by lazy {
        PushSettings.WithPush(
                PushFacade,
                NotificationCreator
        )
    }

    const val PUSH_EVENT_NAME = "broadcast"
}
