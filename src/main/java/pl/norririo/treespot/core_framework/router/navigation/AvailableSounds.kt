/*
 * Turns the sound sets drained from an AudioManager into one SoundResCollection of resource ids
 * per set, in queue order.
 */
package pl.norririo.treespot.core_framework.router.navigation

import android.content.Context

class AvailableSounds(private val context: Context,private val audioManager: AudioManager? = null) {
    fun getSounds() : List<SoundResCollection>{
        // Each call drains the manager; with no manager the result is empty.
        val sounds = audioManager?.getAudio() ?: emptyList()

        val translator = SoundResTranslator(context)

        val arr : MutableList<SoundResCollection> = mutableListOf()

        sounds.forEach { x ->
            val innerArr : MutableList<Int> = mutableListOf()
            x.soundsCollection.forEach { innerX ->
                innerArr.add(translator.translate(innerX))
            }
            arr.add(SoundResCollection(innerArr))
        }

        return arr
    }
}
