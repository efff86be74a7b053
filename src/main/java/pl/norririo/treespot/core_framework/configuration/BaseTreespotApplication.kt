/*
 * Sets up process-wide state that the rest of the app reads through static companion fields: the
 * Application instance, logger, settings, router, database manager, image manager and default
 * camera position. onCreate fills these from the abstract members a flavour subclass supplies, in
 * a fixed order, because later steps read fields set by earlier ones. The lateinit fields throw if
 * read before onCreate assigns them. The two lazy camera fields read latLngToZoom on first access,
 * so they can be used only once onCreate has stored it.
 */
package pl.norririo.treespot.core_framework.configuration

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.LatLng
import library.admistad.pl.map_library.CameraUpdate.CameraUpdateCreator
import library.admistad.pl.map_library.CameraUpdate.SafeCameraUpdate
import pl.norririo.library.location_provider_library.location.LastLocation
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.treespot.core.coreInflater.CoreInflater
import pl.norririo.treespot.core_database.DatabaseApplication
import pl.norririo.treespot.core_database.DatabaseInitializator
import pl.norririo.treespot.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.treespot.core_database.databaseManager.DatabaseManagerInitializator
import pl.norririo.treespot.core_framework.base.AbstractBaseActivity
import pl.norririo.treespot.core_framework.imageManager.ImageManager
import pl.norririo.treespot.core_framework.logger.TreespotLogger
import pl.norririo.treespot.core_framework.navigationDrawer.MenuListener
import pl.norririo.treespot.core_framework.qr_codes.EmptyQrListener
import pl.norririo.treespot.core_framework.qr_codes.QrListener
import pl.norririo.treespot.core_framework.router.base.ControlledRouter
import pelrenex.FcmReceiverUIBackground

abstract class BaseTreespotApplication : Application() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        lateinit var application: Application

        /**
         * Test is google services available on device.
         */
        internal fun isGoogleApiAvailable(): Boolean {
            // Any result other than ConnectionResult.SUCCESS gives false, including a Play
            // services version that only needs updating. It needs application to be assigned
            // already.
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(application) == ConnectionResult.SUCCESS
        }

        /**
         * Default LatLang and Zoom Camera update
         */
        lateinit var latLngToZoom: Pair<LatLng, Float>

        /**
         * Default camera update generated from basic LatLang and Zoom.
         */
        @JvmStatic
        val defaultCameraUpdate: SafeCameraUpdate by lazy {
            // Lazy does not cache a thrown exception, so each access retries and throws again
            // while Play services stays unavailable. Reading latLngToZoom before onCreate sets it
            // also throws at this point.
            if (!isGoogleApiAvailable()) throw RuntimeException()
            else {

                SafeCameraUpdate.createFromSafe(
                    CameraUpdateFactory.newLatLngZoom(
                        latLngToZoom.first,
                        latLngToZoom.second
                    )
                )
            }
        }


        /**
         * Include default camera update creator.
         */
        @JvmStatic
        val cameraUpdateCreator: CameraUpdateCreator by lazy {
            // The first access here forces defaultCameraUpdate, so it can throw the same
            // exceptions.
            CameraUpdateCreator(
                defaultCameraUpdate
            )
        }

        /**
         * Define last known user location. Please first test is location enabled before use of this field.
         */
        @JvmStatic
        var lastUserLocation: LocationState = LocationState.Disabled
            get() = LastLocation.lastUserLocation
            set(value) {
                field = value
            }

        /**
         * Defines image pipeline manager.
         */
        @JvmStatic
        lateinit var imageManager: ImageManager

        /**
         * Defines default controllerRouter for this application.
         */
        @JvmStatic
        lateinit var controlledRouter: ControlledRouter

        /**
         * Database Manager
         */
        @JvmStatic
        lateinit var manager: AbstractDatabaseManager


        /**
         * Application settings
         */
        @JvmStatic
        lateinit var settings: AbstractApplicationSettings

        /**
         * Database initialization.
         */
        fun initializeDatabase() {
            // Runs before the manager is created below. It reads application and settings, which
            // onCreate assigns before calling this.
            DatabaseApplication.initialize(
                DatabaseInitializator(
                    application,
                    settings.databaseSettings

                )
            )
            // The flavour's databaseManager builds the manager from the same databaseSettings that
            // were passed to DatabaseApplication above.
            manager = settings.databaseSettings.databaseManager.initialize(
                DatabaseManagerInitializator(
                    application,
                    settings.databaseSettings.databaseConfigurations
                )
            )
        }

        /**
         * onCreate assigns this from treespotLogger, so calls through it work only after that line
         * in onCreate.
         */
        @JvmStatic
        lateinit var logger: TreespotLogger
    }

    /**
     * Global application logger.
     * Initialize on [onCreate] first call.
     */
    open val treespotLogger: TreespotLogger by lazy {
        // Created on first access, which happens in onCreate when it is copied into the static
        // logger. A subclass may override it with its own instance.
        TreespotLogger(true)
    }


    /**
     * Expose configuration of this application.
     */
    protected abstract val appSettings: AbstractApplicationSettings

    /**
     * Define qr listener of this application. Example of usage: analytics.
     * @see QrListener
     */
    open val qrListener: QrListener = EmptyQrListener()

    /**
     * Expose app router as initialize value for application
     */
    abstract val currentControlledRouter: ControlledRouter

    override fun onCreate() {
        super.onCreate()
        // Must come first, because isGoogleApiAvailable and initializeDatabase read application.
        application = this
        // Assigned before initializePush, which logs through the static logger.
        logger = treespotLogger
        settings = appSettings
        controlledRouter = currentControlledRouter

        // Router listeners and the Maps SDK are initialised only when the configured router type
        // reports isOn().
        if (settings.databaseSettings.routerSettings.routerType.isOn()) {
            controlledRouter.initListeners()
            MapsInitializer.initialize(this)
        }

        initializeDatabase()

        // The default errorDrawable returns placeHolderDrawable, so both ids match unless a
        // flavour overrides it. For example, if a flavour returns -1, the placeholder id is used
        // for both.
        val errorOrPlaceHolder =
            if (appSettings.errorDrawable != -1) appSettings.errorDrawable
            else appSettings.placeHolderDrawable

        imageManager = prepareImageManager(
            placeHolderDrawable = appSettings.placeHolderDrawable, errorDrawable = errorOrPlaceHolder
        )

        // Only the pair is stored here. The camera update is built lazily on first access to
        // defaultCameraUpdate, and that access throws if it happens before this line.
        latLngToZoom = appSettings.baseCameraUpdateIngredients

        // Push setup runs last, after the logger and settings are in place.
        initializePush(settings.pushSettings)
    }


    /**
     * Initialize push of this application.
     */
    open fun initializePush(pushSettings: PushSettings) {
        when (pushSettings) {
            is PushSettings.NoPush -> {

                logger.noPushLog()
            }

            is PushSettings.WithPush -> {
                logger.withPushLog()
            }

            is PushSettings.WithSimplePush -> {

                // Only the simple-push case does more than log. It registers a data receiver
                // against this Application.
                logger.simplePushLog()
                pushSettings.apply {
                    // The cast throws ClassCastException during onCreate if notificationCreator is
                    // not a FcmReceiverUIBackground.
                    dataReceiver.register(
                        this@BaseTreespotApplication,
                        this.notificationCreator as FcmReceiverUIBackground
                    )
                }
            }
        }
    }

    /**
     * Image loader builder
     */

    private fun prepareImageManager(
        placeHolderDrawable: Int,
        errorDrawable: Int
    ): ImageManager {
        // The error id passed here has already been resolved in onCreate, so it is the placeholder
        // id when errorDrawable is -1.
        return ImageManager(
            placeHolderDrawable,
            errorDrawable
        )
    }

    /**
     * Expose [CoreInflater] for use this in applications flavours.
     */
    abstract fun getCoreInflaterProvider(context: Context): CoreInflater

    /**
     * Expose [MenuListener] for design contract of base application menu fragment.
     * @see MenuListener
     */
    abstract fun getMenuListener(activity: AbstractBaseActivity): MenuListener

}
