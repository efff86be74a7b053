package library.admistad.pl.map_library.LocationButton

/** One step of a LocationButton's cycle: from state to nextState. */
class LocationButtonSequence(pair: Pair<LocationButtonState, LocationButtonState>) {
    val state = pair.first
    val nextState = pair.second
}
