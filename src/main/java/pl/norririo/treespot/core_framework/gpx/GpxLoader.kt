package pl.norririo.treespot.core_framework.gpx

import android.graphics.Color

import java.io.File

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

import org.w3c.dom.Document
import org.w3c.dom.Node
import org.w3c.dom.NodeList

import pl.norririo.treespot.core_framework.router.RoutePoint
import pl.norririo.treespot.core_framework.router.RouteSegment
import pl.norririo.treespot.core_framework.router.navigation.RoutePointType

/**
 * This class loads a GPX route from file. Note that it loads only 'track' part of the gpx file.
 */
internal class GpxLoader {
    // GPX file structure tags
    // Main tags
    private val GPX_TRACK_SEGMENT = "trkseg"

    // TODO: add more 'trk' supported tags

    // 'trkseg' supported tags
    private val GPX_TRACK_SEGMENT_POINT = "trkpt"

    // GPX 'trkpt' supported tags
    private val GPX_TRACK_SEGMENT_POINT_LAT = "lat"
    private val GPX_TRACK_SEGMENT_POINT_LON = "lon"
    private val GPX_TRACK_SEGMENT_POINT_ELE = "ele"
    private val GPX_TRACK_SEGMENT_TYPE = "type"

    // GPX 'extensions' supported tags
    private val GPX_TRACK_EXTENSIONS = "extensions"
    private val GPX_R = "r"
    private val GPX_G = "g"
    private val GPX_B = "b"

    fun parseSegments(file: File, tripId: Int): List<RouteSegment> {
        val factory = DocumentBuilderFactory.newInstance()
        // If the parser rejects these features, parsing goes on with its default entity handling.
        try {
            // external entities are never needed to read a track
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        } catch (e: ParserConfigurationException) {
            // the parser doesn't support these features
        }
        // Malformed XML or an unreadable file throws from here to the caller; only errors after
        // this point are caught below.
        val routeDoc = factory.newDocumentBuilder().parse(file)
        return parseSegments(routeDoc, tripId)
    }

    /**
     * Any exception below stops parsing and returns the segments finished so far; the segment in
     * progress is dropped because it is added only at the end.
     */
    private fun parseSegments(routeDoc: Document, tripId: Int): List<RouteSegment> {
        val segmentList = mutableListOf<RouteSegment>()
        try {
            // Every trkseg under the root is read, in document order, whatever trk it sits in.
            val nl = routeDoc.documentElement.getElementsByTagName(GPX_TRACK_SEGMENT)
            var tNl: NodeList
            var tNode: Node
            var r = 0
            var g = 0
            var b = 0
            var s: RouteSegment
            var p: RoutePoint
            val segmentsCount = nl?.length
            var pointsCount = 0
            var segments = 0
            if (segmentsCount != null) {
                while (segments < segmentsCount) {
                    s = RouteSegment(id = tripId)
                    tNl = nl.item(segments).childNodes
                    val points = mutableListOf<RoutePoint>()
                    val pointsCount2 = tNl.length
                    var tmp = 0
                    // Only direct children of trkseg are examined, so points nested deeper are
                    // skipped.
                    while (tmp < pointsCount2) {
                        tNode = tNl.item(tmp)
                        if (tNode.nodeName == GPX_TRACK_EXTENSIONS) {
                            tNode = tNl.item(tmp)
                            // The colour element is the first element child of extensions.
                            val colorNode = (0 until tNode.childNodes.length).map { tNode.childNodes.item(it) }.first { it.nodeType == Node.ELEMENT_NODE }
                            val colorNodeAttribute = colorNode.attributes
                            r = colorNodeAttribute.getNamedItem(GPX_R).nodeValue.toInt()
                            g = colorNodeAttribute.getNamedItem(GPX_G).nodeValue.toInt()
                            b = colorNodeAttribute.getNamedItem(GPX_B).nodeValue.toInt()
                            // Alpha is masked off, so the colour is always opaque: r=255, g=128,
                            // b=0 gives "#FF8000", parsed as 0xFFFF8000.
                            s.color = Color.parseColor(String.format("#%06X", 0xFFFFFF and Color.rgb(r, g, b)))
                        } else if (tNode.nodeName == GPX_TRACK_SEGMENT_POINT) {
                            // pointsCount is never reset, so ids number points across all
                            // segments: with 3 points in the first segment, the second starts at
                            // 3.
                            p = RoutePoint(id = pointsCount)
                            p.segmentId = tripId
                            tNode = tNl.item(tmp)
                            var tmpAtt = tNode.attributes
                            // lat and lon are required; a missing or non-numeric attribute ends
                            // parsing.
                            p.latitude = tmpAtt.getNamedItem(GPX_TRACK_SEGMENT_POINT_LAT).nodeValue.toDouble()
                            tNode = tNl.item(tmp)
                            tmpAtt = tNode.attributes
                            p.longitude = tmpAtt.getNamedItem(GPX_TRACK_SEGMENT_POINT_LON).nodeValue.toDouble()
                            tNode = tNl.item(tmp)
                            val pNodeList = tNode.childNodes
                            val pointNodesCount = pNodeList?.length!!
                            var tmpPoint = 0
                            // The ele child gives the elevation and the type child the point's
                            // RoutePointType (e.g. TURN); a point without them keeps RoutePoint's
                            // defaults.
                            while (tmpPoint < pointNodesCount) {
                                tNode = pNodeList.item(tmpPoint)
                                if (tNode?.nodeName == GPX_TRACK_SEGMENT_POINT_ELE) {
                                    tNode = pNodeList.item(tmpPoint)
                                    // elevation element found
                                    p.elevation = tNode?.textContent?.toDouble()!!
                                } else if (tNode?.nodeName == GPX_TRACK_SEGMENT_TYPE) {
                                    p.type = RoutePointType.valueOf(tNode.textContent.trim())
                                }
                                tmpPoint++
                            }
                            points.add(p)
                            pointsCount++
                        }
                        tmp++
                    }
                    s.points = points
                    segmentList.add(s)
                    segments++
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return segmentList
    }
}
