/*
 * Shows a drawable fitted and centred in the view, with a user zoom matrix layered on top. Pinches
 * scale that matrix about the pinch focus, and one-finger moves translate it. After each change,
 * applyZoom rebuilds the image matrix from the fit plus the zoom. It then shifts both so a smaller
 * image is centred and a larger one leaves no gap at an edge. A new drawable resets the zoom.
 */
package pl.norririo.library.photo_gallery_library

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView

/**
 * An image fitted into the view that a pinch zooms (up to 4x) and a drag pans, never past its edges.
 */
class TouchImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    private val zoom = Matrix()
    private var zoomScale = 1f
    private var lastX = 0f
    private var lastY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Clamps the total scale, then applies only the ratio needed; for example, at 3.5x a
            // pinch factor of 2 gives 4/3.5, about 1.14.
            val factor = (zoomScale * detector.scaleFactor).coerceIn(1f, 4f) / zoomScale
            zoomScale *= factor
            zoom.postScale(factor, factor, detector.focusX, detector.focusY)
            applyZoom()
            return true
        }
    })

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        zoom.reset()
        zoomScale = 1f
        applyZoom()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        applyZoom()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        // No panning during a pinch. lastX and lastY are updated on every event, so the next move
        // starts from the finger's current spot.
        if (event.actionMasked == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress) {
            zoom.postTranslate(event.x - lastX, event.y - lastY)
            applyZoom()
        }
        lastX = event.x
        lastY = event.y
        return true
    }

    /** Whether the zoomed image reaches past the left (direction < 0) or right edge of the view. */
    fun canScrollHorizontallyFroyo(direction: Int): Boolean {
        val bounds = imageBounds(imageMatrix) ?: return false
        return if (direction < 0) bounds.left < -1f else bounds.right > width + 1f
    }

    private fun imageBounds(matrix: Matrix): RectF? = drawable?.let {
        RectF(0f, 0f, it.intrinsicWidth.toFloat(), it.intrinsicHeight.toFloat()).also { rect -> matrix.mapRect(rect) }
    }

    /** The fitted image with the zoom on top, shifted so no gap opens at an edge of a larger image. */
    private fun applyZoom() {
        val image = drawable ?: return
        // With no laid-out view or sized drawable there is nothing to fit; onSizeChanged and
        // setImageDrawable call this again.
        if (width == 0 || image.intrinsicWidth <= 0) return
        val matrix = Matrix()
        matrix.setRectToRect(RectF(0f, 0f, image.intrinsicWidth.toFloat(), image.intrinsicHeight.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        matrix.postConcat(zoom)
        val bounds = imageBounds(matrix)!!
        val dx = shift(bounds.left, bounds.right, width.toFloat())
        val dy = shift(bounds.top, bounds.bottom, height.toFloat())
        // The correction is also written into zoom so the next gesture starts from the corrected
        // position.
        zoom.postTranslate(dx, dy)
        matrix.postTranslate(dx, dy)
        scaleType = ImageView.ScaleType.MATRIX
        imageMatrix = matrix
    }

    private fun shift(start: Float, end: Float, size: Float) = when {
        // A smaller image is centred: start 10, end 50, size 100 gives 20, moving it to 30..70. A
        // larger image has a gapped edge pulled back to the border.
        end - start <= size -> (size - end - start) / 2
        start > 0 -> -start
        end < size -> size - end
        else -> 0f
    }
}
