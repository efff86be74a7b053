/*
 * Converts trip tracks between GPX files and in-memory route data. Loading hands a trip's stored
 * GPX file to GpxLoader and gets RouteSegments back. Creating builds GPX text from
 * altitude-bearing points through PointsToGpxConverter. The save variant builds the text first and
 * then writes it under the public Downloads directory.
 */
package pl.norririo.treespot.core_framework.gpx

import android.content.Context

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.util.UUID

import library.admistad.pl.map_library.HeightProfile.LatLngAlt

import pl.norririo.treespot.core_framework.router.RouteSegment
import pl.norririo.treespot.core_framework.router.gpx.GpxHelper

object GpxConverter {

    /**
     * Returns an empty list when no file exists at the path GpxHelper gives for this trip.
     */
    fun loadSegmentsFromGpx(context: Context, tripId: Int): List<RouteSegment> {
        val list = emptyList<RouteSegment>()
        val gpxImportFile = File(GpxHelper.getGpxPath(context, tripId))
        return if (gpxImportFile.exists()) {
            GpxLoader().parseSegments(gpxImportFile, tripId)
        } else list
    }

    /**
     * The default name is a fresh random UUID on each call, so unnamed tracks get distinct names.
     */
    fun createGpxFromPoints(points: List<LatLngAlt>, name: String = UUID.randomUUID().toString()): String {
        val pointsToGpxConverter = PointsToGpxConverter
        return pointsToGpxConverter.create(points, name)
    }

    fun createGpxFromPointsAndSave(points: List<LatLngAlt>, name: String = UUID.randomUUID().toString()): File {
        val content = createGpxFromPoints(points, name)

        // Downloads path joined with GpxHelper.GPX_DIRECTORY; the file is name + ".gpx", and
        // FileOutputStream overwrites any existing file of that name.
        val path =
            android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).absolutePath + GpxHelper.GPX_DIRECTORY
        val dir = File(path)
        dir.mkdirs()
        val file = File(dir.absolutePath + "/" + name + ".gpx")
        val stream = FileOutputStream(file)
        try {
            val out = OutputStreamWriter(stream)
            out.write(content)
            out.close()
        } finally {
            // Closing in finally releases the file even if the write throws; the writer is closed
            // first so its buffered text is flushed.
            stream.close()
        }

        return file
    }
}
