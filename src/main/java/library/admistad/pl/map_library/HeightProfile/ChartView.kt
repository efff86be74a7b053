package library.admistad.pl.map_library.HeightProfile

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A line chart of points in rising x over a filled area. A touch selects an x, marks it and
 * reports the two points around it with the weights that mix them into it.
 */
abstract class ChartView<T>(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var points: List<PointF> = emptyList()
    private var selectedX: Float? = null
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }
    private val selectionPaint = Paint(linePaint).apply { strokeWidth = 2f }

    abstract fun onPointSelected(indexA: Int, indexB: Int, weightA: Float, weightB: Float, distanceClicked: Float)

    fun setChartData(data: Array<PointF?>) {
        points = data.map { it!! }
        selectedX = null
        invalidate()
    }

    fun setPathFillColor(color: Int) = paint(fillPaint, color)

    fun setLineColor(color: Int) = paint(linePaint, color)

    fun setSelectionColor(color: Int) = paint(selectionPaint, color)

    override fun onDraw(canvas: Canvas) {
        if (points.size < 2) return
        val line = Path()
        points.forEach { if (line.isEmpty) line.moveTo(screenX(it.x), screenY(it.y)) else line.lineTo(screenX(it.x), screenY(it.y)) }
        val area = Path(line).apply {
            lineTo(width.toFloat(), height.toFloat())
            lineTo(0f, height.toFloat())
            close()
        }
        canvas.drawPath(area, fillPaint)
        canvas.drawPath(line, linePaint)
        selectedX?.let { canvas.drawLine(screenX(it), 0f, screenX(it), height.toFloat(), selectionPaint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (points.size < 2 || width == 0) return false
        val x = points.first().x + event.x.coerceIn(0f, width.toFloat()) / width * spanX()
        val b = (1 until points.size).firstOrNull { points[it].x >= x } ?: points.size - 1
        val gap = points[b].x - points[b - 1].x
        val weightB = if (gap > 0) (x - points[b - 1].x) / gap else 1f
        selectedX = x
        invalidate()
        onPointSelected(b - 1, b, 1 - weightB, weightB, x)
        return true
    }

    private fun paint(paint: Paint, color: Int) {
        paint.color = color
        invalidate()
    }

    private fun spanX() = (points.last().x - points.first().x).takeIf { it > 0 } ?: 1f

    private fun screenX(x: Float) = (x - points.first().x) / spanX() * width

    private fun screenY(y: Float): Float {
        val low = points.minOf { it.y }
        val span = (points.maxOf { it.y } - low).takeIf { it > 0 } ?: 1f
        return height - (y - low) / span * height
    }
}
