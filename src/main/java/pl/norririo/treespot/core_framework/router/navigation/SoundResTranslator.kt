package pl.norririo.treespot.core_framework.router.navigation

import android.content.Context

/**
 * Maps each sound type to its raw resource, named sound_<type> (e.g. sound_turn_left); 0 when there
 * is none, as for NO_SOUND.
 */
class SoundResTranslator(private val context: Context) {

    fun translate(soundType: RouteSoundType): Int =
        context.resources.getIdentifier("sound_" + soundType.name.lowercase(), "raw", context.packageName)
}
