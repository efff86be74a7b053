package pl.norririo.library.location_provider_library.location

/**
 * The last state any LocationProvider stream gave, Disabled until one does.
 */
object LastLocation {
    @Volatile
    private var state: LocationState = LocationState.Disabled

    val lastUserLocation: LocationState
        get() = state

    fun setLastUserLocation(state: LocationState) {
        this.state = state
    }
}
