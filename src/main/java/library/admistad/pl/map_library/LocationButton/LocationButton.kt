/*
 * Provides a map button that cycles between idle, follow-location and compass modes for a
 * ControlledMapView. After initialize, a click subscribes to the supplied location stream. The
 * first Success unlocks state changes, advances the state and rebinds clicks to cycling. Any other
 * location state shows a toast and falls back to IDLE. Each state's on* hook sets colors and icon,
 * and IDLE also drops the location subscription and restores the subscribe-on-click listener.
 * Follow mode animates the camera to each fix until the user moves the map, and compass mode turns
 * both map bearing and icon from compass readings.
 */
package library.admistad.pl.map_library.LocationButton

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v4.widget.ImageViewCompat
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.Toast

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import library.admistad.pl.map_library.LocationButton.LocationButtonState.COMPASS
import library.admistad.pl.map_library.LocationButton.LocationButtonState.FOLLOW_LOCATION
import library.admistad.pl.map_library.LocationButton.LocationButtonState.IDLE
import library.admistad.pl.map_library.R

import com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition
import com.google.android.gms.maps.CameraUpdateFactory.newLatLng
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

import pl.norririo.library.compass_view.provider.CompassManager
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.location_provider_library.location.LocationState.Disabled
import pl.norririo.library.location_provider_library.location.LocationState.Error
import pl.norririo.library.location_provider_library.location.LocationState.PermissionDenied

open class LocationButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ImageButton(context, attrs, defStyleAttr) {

    /**
     * True once a Success location has arrived; while true, clicks cycle states instead of
     * re-subscribing. It also guards enableStateChanges and disableStateChanges against running
     * twice.
     */
    private var stateChangesEnabled: Boolean = false
    private var mapView: ControlledMapView? = null
    private var compassDisposable: Disposable? = null
    private var locationStreamProvider: (() -> Observable<LocationState>)? = null
    private var locationDisposable: Disposable? = null
    /**
     * Set just before the button animates the camera and cleared on camera idle, so the move
     * action can tell the button's own camera moves from user gestures.
     */
    private var movingCamera = false
    internal val compassManager: CompassManager by lazy { CompassManager(context) }

    /**
     * getNextState lands only on states in this set; its insertion order makes IDLE the initial
     * currentState.
     */
    private var enabledStates = mutableSetOf(LocationButtonState.IDLE, LocationButtonState.FOLLOW_LOCATION, LocationButtonState.COMPASS)
    var currentState = enabledStates.first()

    /**
     * Each entry maps a state to its successor. getNextState needs an entry for every state it
     * visits, and subclasses can override this to change the cycle.
     */
    open val stateSequence = listOf(
            LocationButtonSequence(IDLE to FOLLOW_LOCATION),
            LocationButtonSequence(FOLLOW_LOCATION to COMPASS),
            LocationButtonSequence(COMPASS to IDLE))

    private val normalBackgroundColor: Int
    private val normalTintColor: Int
    private val locationBackgroundColor: Int
    private val locationTintColor: Int
    private val compassBackgroundColor: Int
    private val compassTintColor: Int
    private val autoEnableMyLocation: Boolean

    private val idleDrawable: Drawable
    private val compassDrawable: Drawable
    private val followLocationDrawable: Drawable


    /**
     * Reads colors, the auto-enable flag and the three icons from XML attributes, falling back to
     * built-in defaults; the follow-location icon defaults to the idle icon. The typed array is
     * recycled even if a read throws.
     */
    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.LocationButton)
        try {
            normalBackgroundColor = array.getColor(R.styleable.LocationButton_buttonNormalBackground, Color.WHITE)
            normalTintColor = array.getColor(R.styleable.LocationButton_buttonNormalTint, Color.WHITE)
            locationBackgroundColor = array.getColor(R.styleable.LocationButton_buttonLocationBackground, Color.GREEN)
            locationTintColor = array.getColor(R.styleable.LocationButton_buttonLocationTint, Color.GREEN)
            compassBackgroundColor = array.getColor(R.styleable.LocationButton_buttonCompassBackground, Color.YELLOW)
            // TRANSPARENT is the default and makes onCompass clear the tint instead of applying
            // one.
            compassTintColor = array.getColor(R.styleable.LocationButton_buttonCompassTint, Color.TRANSPARENT)
            autoEnableMyLocation = array.getBoolean(R.styleable.LocationButton_autoEnableGoogleMyLocation, true)

            idleDrawable = array.getDrawable(R.styleable.LocationButton_buttonImageSource) ?: ContextCompat.getDrawable(context, R.drawable.ic_my_location)!!
            compassDrawable = array.getDrawable(R.styleable.LocationButton_compassImageSource) ?: ContextCompat.getDrawable(context, R.drawable.compass_arrow)!!
            followLocationDrawable = array.getDrawable(R.styleable.LocationButton_followLocationImageSource) ?: idleDrawable

            backgroundTintList = ColorStateList.valueOf(normalBackgroundColor)
            setImageDrawable(idleDrawable)
        } finally {
            array.recycle()
        }
    }

    /**
     * Stores the map and stream provider, binds the first click to subscribing, and hooks camera
     * move and idle events; until this runs, clicks do nothing.
     */
    fun initialize(mapView: ControlledMapView, locationStreamProvider: () -> Observable<LocationState>) {
        this.mapView = mapView
        this.locationStreamProvider = locationStreamProvider
        setOnClickListener { tryToPrepareButton(locationStreamProvider) }
        mapView.addOnMapCameraMoveAction({
            // While following, a camera move the button did not start is taken as a user gesture
            // and drops back to IDLE.
            if (currentState == FOLLOW_LOCATION && !movingCamera) setState(IDLE)
            false
        })
        mapView.addOnMapCameraIdleAction({ movingCamera = false; false })
    }

    @SuppressLint("MissingPermission")
    private fun tryToPrepareButton(locationStreamProvider: (() -> Observable<LocationState>)?) {
        locationDisposable?.dispose()
        locationDisposable = locationStreamProvider?.invoke()?.observeOn(AndroidSchedulers.mainThread())?.subscribe { locationState ->
            if (locationState is LocationState.Success) {
                println("NEW SUCCES STATE ARRIVED $locationState")
                if (autoEnableMyLocation)
                    mapView?.runOnMap {
                        it.isMyLocationEnabled = true
                        it.uiSettings.isMyLocationButtonEnabled = false
                    }
                enableStateChanges()
                resolveSuccessLocation(locationState)
            } else {
                reactOnNotSuccesLocationState(locationState)
            }
        }
    }

    /**
     * Runs once per unlock. From IDLE with all states enabled, it moves to FOLLOW_LOCATION, so the
     * same Success that triggered it then moves the camera in resolveSuccessLocation.
     */
    private fun enableStateChanges() {
        if (stateChangesEnabled) {
            return
        }
        stateChangesEnabled = true
        changeToNextState()
        setOnClickListener { changeToNextState() }
    }

    /**
     * The flag is cleared before setState(IDLE) because onIdle calls back into this method, and
     * the early return stops that recursion.
     */
    private fun disableStateChanges() {
        if (!stateChangesEnabled) {
            return
        }
        stateChangesEnabled = false
        setState(IDLE)
        setOnClickListener { tryToPrepareButton(locationStreamProvider) }
    }

    /**
     * Only FOLLOW_LOCATION reacts. In COMPASS the subscription stays alive, but fixes are ignored.
     */
    private fun resolveSuccessLocation(state: LocationState.Success) {
        println("CURRENT $currentState LOCATION STATE $state")
        when (currentState) {
            FOLLOW_LOCATION -> {
                mapView?.runOnMap {
                    movingCamera = true
                    it.animateCamera(newLatLng(LatLng(state.location.latitude, state.location.longitude)))
                }
            }
        }
    }

    /**
     * Changes only which states getNextState may land on; the current state is left as it is.
     */
    fun disableState(state: LocationButtonState) {
        enabledStates.remove(state)
    }

    fun enableState(state: LocationButtonState) {
        enabledStates.add(state)
    }

    /**
     * Throws when every state has been disabled.
     */
    open fun changeToNextState() {
        setState(getNextState(currentState) ?: throw IllegalArgumentException("THERE WAS NO NEXT STATE TO CHANGE!"))
    }

    /**
     * Will set button in certain state without any validation f.E. If location permissions exist
     */
    fun setState(state: LocationButtonState) {
        currentState = state
        when (state) {
            IDLE -> onIdle()
            FOLLOW_LOCATION -> onFollowLocation()
            COMPASS -> onCompass()
        }
    }

    /**
     * Besides restyling, IDLE ends the location subscription and the compass and returns clicks to
     * re-subscribing, so the next click asks for location again.
     */
    protected open fun onIdle() {
        backgroundTintList = ColorStateList.valueOf(normalBackgroundColor)
        locationDisposable?.dispose()
        unregisterCompass()
        setImageDrawable(idleDrawable)
        disableStateChanges()
        setImageTintList(ColorStateList.valueOf(normalTintColor))
    }

    @SuppressLint("ClickableViewAccessibility")
    protected open fun onFollowLocation() {
        backgroundTintList = ColorStateList.valueOf(locationBackgroundColor)
        unregisterCompass()
        setImageDrawable(followLocationDrawable)
        setImageTintList(ColorStateList.valueOf(locationTintColor))
    }

    /**
     * Registers the compass and, once the map is ready, replaces any earlier heading subscription.
     * Each reading sets the map bearing and turns the icon by 360 minus the reading; for example,
     * a reading of 90 gives bearing 90 and rotation 270.
     */
    protected open fun onCompass() {
        backgroundTintList = ColorStateList.valueOf(compassBackgroundColor)
        if (compassTintColor == Color.TRANSPARENT) {
            ImageViewCompat.setImageTintList(this, null)
            setImageDrawable(compassDrawable)
        } else {
            setImageDrawable(compassDrawable)
            setImageTintList(ColorStateList.valueOf(compassTintColor))
        }
        registerCompass()
        compassDisposable?.dispose()
        mapView?.runOnMap { googleMap ->
            compassDisposable = compassManager.observeNorth()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        rotation = 360 - it
                        val newPosition = CameraPosition.builder(googleMap.cameraPosition).bearing(it).build()
                        googleMap.moveCamera(newCameraPosition(newPosition))
                    }, { it.printStackTrace() })
        }
    }

    /**
     * Only PermissionDenied gets its own message; every other state shows the location-disabled
     * text. The toast is shown while the log message is built, and then the button returns to
     * IDLE.
     */
    open protected fun reactOnNotSuccesLocationState(state: LocationState) {
        val textId: Int = when (state) {
            Disabled -> R.string.location_disabled
            PermissionDenied -> R.string.location_permission_denied
            Error -> R.string.location_disabled
            else -> R.string.location_disabled
        }
        println("NEW ERROR STATE ARRIVED $state $context ${Toast.makeText(context, textId, Toast.LENGTH_SHORT).apply { show() }}")
        setState(IDLE)
    }

    private fun registerCompass() {
        compassManager.register()
    }

    /**
     * Also resets the icon rotation that compass mode left behind.
     */
    private fun unregisterCompass() {
        compassDisposable?.dispose()
        compassManager.unregister()
        rotation = 0f
    }

    /**
     * Follows stateSequence from the given state and skips disabled states: with only IDLE and
     * COMPASS enabled, IDLE skips FOLLOW_LOCATION and yields COMPASS. With the default cycle, it
     * returns null only when no state is enabled.
     */
    private fun getNextState(state: LocationButtonState): LocationButtonState? {
        if (enabledStates.isEmpty()) {
            return null
        }
        val nextState = stateSequence.find { it.state == state }!!.nextState
        return if (nextState in enabledStates) {
            nextState
        } else {
            getNextState(nextState)
        }
    }

    /**
     * Releases the location subscription and the compass registration when the view leaves the
     * window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        locationDisposable?.dispose()
        unregisterCompass()
    }
}
