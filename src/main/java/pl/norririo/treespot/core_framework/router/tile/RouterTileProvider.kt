/*
 * Styles are computed once, at construction, from the segment list. Each getTile call projects
 * every segment's points into this tile's pixels and skips segments whose widened bounds miss the
 * tile. It then strokes each style of the remaining segments. A tile with nothing drawn returns
 * NO_TILE; otherwise the tile is the bitmap encoded as PNG.
 */
package pl.norririo.treespot.core_framework.router.tile

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import pl.norririo.treespot.core_database.configuration.LineType
import pl.norririo.treespot.core_framework.router.RouteSegment
import pl.norririo.treespot.core_framework.router.style.RouterStylist
import pl.norririo.treespot.core_framework.router.style.SegmentStyle
import java.io.ByteArrayOutputStream
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin

/**
 * Draws the segments' current points into map tiles (Web Mercator), each segment with the styles
 * the stylist gives its id; several styles of one segment take turns along it as stripes.
 */
class RouterTileProvider(private val segments: List<RouteSegment>, stylist: RouterStylist) : TileProvider {

    private val styles = stylist.generateSegmentStyles(segments)

    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        val bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The pixel width of the whole map at this zoom; zoom 2 gives 256 × 4 = 1024.
        val worldSize = SIZE * 2.0.pow(zoom)
        val tileBounds = RectF(0f, 0f, SIZE.toFloat(), SIZE.toFloat())
        var drawn = false
        segments.forEach { segment ->
            val path = Path()
            segment.currentPoints.forEachIndexed { index, point ->
                val sinLatitude = sin(Math.toRadians(point.latitude))
                // Example: longitude 0 at zoom 1 (world 512) lands at 256 minus x × 256, so at 256
                // in tile 0 and at 0 in tile 1.
                val px = ((point.longitude + 180) / 360 * worldSize - x * SIZE).toFloat()
                // Mercator y: latitude 0 gives 0.5 × worldSize, and northern latitudes give
                // smaller y.
                val py = ((0.5 - ln((1 + sinLatitude) / (1 - sinLatitude)) / (4 * PI)) * worldSize - y * SIZE).toFloat()
                if (index == 0) path.moveTo(px, py) else path.lineTo(px, py)
            }
            val bounds = RectF().also { path.computeBounds(it, true) }
            // Widening by MARGIN keeps strokes that lie just outside the tile but reach into it.
            bounds.inset(-MARGIN, -MARGIN)
            // This moves on to the next segment rather than ending the tile.
            if (!RectF.intersects(bounds, tileBounds)) return@forEach
            val segmentStyles = styles[segment.id].orEmpty()
            segmentStyles.forEachIndexed { index, style -> canvas.drawPath(path, paint(style, index, segmentStyles.size)) }
            // A segment with no styles draws nothing and does not count as drawn.
            drawn = drawn || segmentStyles.isNotEmpty()
        }
        if (!drawn) return TileProvider.NO_TILE
        val png = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        return Tile(SIZE, SIZE, png)
    }

    private fun paint(style: SegmentStyle, index: Int, count: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        color = style.color
        strokeWidth = style.width
        pathEffect = when {
            // Stripes ignore lineType. Example with count 3 and STRIPE 12: each style draws 12 on
            // and 24 off, a period of 36. Phases 36, 24 and 12 put the three styles in different
            // 12-pixel slots, so they alternate.
            count > 1 -> DashPathEffect(floatArrayOf(STRIPE, STRIPE * (count - 1)), STRIPE * (count - index))
            // Dashed lines draw 4 × width on and 2 × width off; dotted lines draw width on and 2 ×
            // width off.
            style.lineType == LineType.DASHED -> DashPathEffect(floatArrayOf(style.width * 4, style.width * 2), 0f)
            style.lineType == LineType.DOTTED -> DashPathEffect(floatArrayOf(style.width, style.width * 2), 0f)
            else -> null
        }
    }

    companion object {
        private const val SIZE = 256
        private const val MARGIN = 16f
        private const val STRIPE = 12f
    }
}
