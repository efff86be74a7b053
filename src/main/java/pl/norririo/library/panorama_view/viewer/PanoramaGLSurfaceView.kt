// Stands in for the panorama's renderer (an OpenGL sphere, not rebuilt here): the surface turns the camera and places the markers; no sphere is drawn.
package pl.norririo.library.panorama_view.viewer

import android.content.Context
import android.graphics.drawable.Drawable
import android.opengl.GLSurfaceView
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import pl.norririo.library.panorama_view.RawMarker

/**
 * The panorama surface: a drag turns the camera, and every frame the markers' screen positions go
 * to the listener, which places their clouds (the sphere itself is not drawn here).
 */
class PanoramaGLSurfaceView(context: Context, objectResource: Int, drawable: Drawable, northRotation: Int) : GLSurfaceView(context) {
    private val renderer = GameRenderer().also { it.northRotation = northRotation }
    private var rawMarkers: List<RawMarker> = emptyList()
    private var listener: GameRenderer.OnUpdatePosListener? = null
    private var lastX = 0f
    private var lastY = 0f
    private val frame = object : Runnable {
        override fun run() {
            updatePositions()
            postDelayed(this, FRAME_MILLIS)
        }
    }

    fun setRawMarkers(rawMarkers: List<RawMarker>) {
        this.rawMarkers = rawMarkers
    }

    fun setNorthRotation(northRotation: Int) {
        renderer.northRotation = northRotation
    }

    // The listener (PanoramaView) keeps the clouds and their layout and places them itself.
    fun setViews(views: Map<Int, View>) {}

    fun setMarkerLayout(markerLayout: FrameLayout) {}

    fun setUpdatePosListener(listener: GameRenderer.OnUpdatePosListener) {
        this.listener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        post(frame)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(frame)
        super.onDetachedFromWindow()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_MOVE && width > 0) {
            renderer.yaw -= (event.x - lastX) * 90.0 / width
            renderer.pitch = (renderer.pitch + (event.y - lastY) * 90.0 / height).coerceIn(-90.0, 90.0)
        }
        lastX = event.x
        lastY = event.y
        return true
    }

    /** A marker behind the camera is put off the screen. */
    private fun updatePositions() {
        val listener = listener ?: return
        if (width == 0 || height == 0) return
        listener.execute(rawMarkers.map { marker ->
            Runnable { listener.updatePos(renderer.project(marker, width.toFloat() / height) ?: OFF_SCREEN, marker, renderer.scale) }
        })
    }

    private companion object {
        const val FRAME_MILLIS = 40L
        val OFF_SCREEN = floatArrayOf(4f, 4f)
    }
}
