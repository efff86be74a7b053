/*
 * Reports whether prepare ran in this process: wasKilled returns true until prepare sets the
 * in-memory flag.
 */
package pl.norririo.treespot.core.killingDetecion

object KillDetector {

    private var alive: Boolean? = null

    fun prepare() {
        alive = true
        println("PREPARING alive is $alive")
    }

    fun wasKilled(): Boolean {
        println("ASKING IF WAS KILLED! $alive")
        return alive == null
    }
}
