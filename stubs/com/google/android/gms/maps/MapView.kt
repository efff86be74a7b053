// Stands in for Google Maps' MapView: hands its GoogleMap to getMapAsync callbacks once created and laid out, and passes taps to it.
package com.google.android.gms.maps

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

open class MapView(context: Context, attrs: AttributeSet?, defStyle: Int) : FrameLayout(context, attrs, defStyle) {
    private var map: GoogleMap? = null
    private var created = false
    private var laidOut = false
    private val callbacks = ArrayList<OnMapReadyCallback>()

    open fun getMapAsync(callback: OnMapReadyCallback?) {
        callback?.let { callbacks.add(it) }
        handOut()
    }

    fun onCreate(savedInstanceState: Bundle?) {
        created = true
        handOut()
    }

    // The stand-in renders nothing, so it has nothing to start, resume, pause or stop.
    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}

    fun onDestroy() = callbacks.clear()

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        laidOut = true
        handOut()
    }

    /** A finger lifted taps the map there; held past the long-press timeout, it long-clicks it. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            map?.tap(Point(event.x.toInt(), event.y.toInt()), event.eventTime - event.downTime >= ViewConfiguration.getLongPressTimeout())
        }
        return true
    }

    private fun handOut() {
        if (!created || !laidOut || callbacks.isEmpty()) return
        val ready = map ?: GoogleMap(this).also { map = it }
        val waiting = callbacks.toList()
        callbacks.clear()
        post { waiting.forEach { it.onMapReady(ready) } }
    }
}
