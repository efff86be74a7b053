package pl.norririo.treespot.krzemiennyszlak.screen

import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Runs the main looper (the app works on io threads too) until the condition holds or the time passes. */
fun idleUntil(millis: Long = 20000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + millis
    while (!condition() && System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }
}
