/*
 * Queues route sound sets for playback as the distance along the route changes. updateAudio fills
 * audioList and getAudio drains it, so each queued set is handed out once. Entering OUT_OF_ROUTE
 * parks pending sets in cachedAudioList behind one OUT_OF_ROUTE alert. The next handled update in
 * another state restores them and adds route sets near the current distance.
 */
package pl.norririo.treespot.core_framework.router.navigation

import kotlin.math.abs

class AudioManager(var sounds: List<RouteSoundSet>) {

    private var lastNavigationState: NavigationState = NavigationState.NONE
    private var audioList: MutableList<RouteSoundSet> = mutableListOf()
    private var cachedAudioList: MutableList<RouteSoundSet> = mutableListOf()
    private var lastDistance = 0.0
    private val tolerance = 15

    fun updateAudio(state: NavigationState, distance: Double){
        // Runs only when distance changed by more than 15 since the last handled call. lastDistance
        // updates only when the gate passes, so small steps accumulate until they trigger.
        if(abs(distance - lastDistance) > tolerance)
        {
            // Acts only on the transition; further OUT_OF_ROUTE updates just advance lastDistance.
            if(state == NavigationState.OUT_OF_ROUTE && lastNavigationState != NavigationState.OUT_OF_ROUTE) {
                cachedAudioList.clear()
                cachedAudioList.addAll(audioList)
                audioList.clear()
                val newSoundSet = RouteSoundSet(RouteCommand(RoutePointType.NORMAL,0.0,0.0),
                    RouteSoundType.NO_SOUND)
                newSoundSet.soundsCollection.add(RouteSoundType.OUT_OF_ROUTE)
                audioList.add(newSoundSet)
            } else if(state != NavigationState.OUT_OF_ROUTE)
            {
                audioList.clear()
                audioList.addAll(cachedAudioList)
                cachedAudioList.clear()
                for(s in sounds) {
                    // Strict window: at distance 100, a set at 110 is queued and one at 115 is
                    // not.
                    if (abs(distance - s.distanceAtRoute) < tolerance) {
                        audioList.add(s)
                    }
                }
            }
            lastNavigationState = state
            lastDistance = distance
        }
    }

    fun getAudio(): List<RouteSoundSet>
    {
        // Copies before clearing, so the returned list survives the reset.
        val arr: MutableList<RouteSoundSet> = mutableListOf()
        arr.addAll(audioList)
        audioList.clear()
        return arr
    }
}
