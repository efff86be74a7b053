/*
 * Turns a track of LatLngAlt points into an elevation chart and maps chart selections back to
 * geographic points. setChartData stores the track and hands ChartView one PointF per point, with
 * cumulative distance as x and altitude as y. onPointSelected blends two stored points by the
 * given weights and reports the result to the registered listener. The stored track is saved and
 * restored with the view state, next to the parent's own state.
 */
package library.admistad.pl.map_library.HeightProfile

import android.content.Context
import android.graphics.PointF
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet

class HeightProfile(context: Context, attrs: AttributeSet) : ChartView<LatLngAlt?>(context, attrs) {
    private var mOnPointSelectedListener: OnPointSelectedListener? = null
    private var latLngAltList: ArrayList<LatLngAlt>? = null

    override fun onPointSelected(indexA: Int, indexB: Int, weightA: Float, weightB: Float, distanceClicked: Float) {
        if (latLngAltList != null) {
            if (indexA < 0 || indexA >= latLngAltList!!.size) {
                return
            }

            if (indexB < 0 || indexB >= latLngAltList!!.size) {
                return
            }

            // Each coordinate is a weighted sum of the two points; with weights 0.25 and 0.75 and
            // altitudes 100 and 200, the reported altitude is 175.
            var a = weightA.toDouble()
            var b = weightB.toDouble()
            if (mOnPointSelectedListener != null) {
                val lat = latLngAltList!![indexA].lat * a + latLngAltList!![indexB].lat * b
                val lng = latLngAltList!![indexA].long * a + latLngAltList!![indexB].long * b
                val alt = latLngAltList!![indexA].altitude * a + latLngAltList!![indexB].altitude * b
                mOnPointSelectedListener?.onPointSelected(LatLngAlt(lat, lng, alt))
            }
        }
    }

    fun setOnPointSelectedListener(onPointSelectedListener: OnPointSelectedListener) {
        mOnPointSelectedListener = onPointSelectedListener
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        // The parent state and the list go under fixed keys that onRestoreInstanceState reads
        // back, so the keys in both methods must stay in step.
        bundle.putParcelable("super.onSaveInstanceState()", super.onSaveInstanceState())
        bundle.putParcelableArrayList("latLngAltList", latLngAltList)
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        var state = state
        if (state is Bundle) {
            val bundle = state
            latLngAltList = bundle.getParcelableArrayList<LatLngAlt>("latLngAltList")
            // The parent receives only its own state, unwrapped from the Bundle.
            state = bundle.getParcelable("super.onSaveInstanceState()")
        }

        super.onRestoreInstanceState(state)
    }

    fun setChartData(trackpoints: ArrayList<LatLngAlt>) {
        latLngAltList = trackpoints
        var pointF = arrayOfNulls<PointF>(trackpoints.size)
        var distance = 0.0f
        for (i in 0..trackpoints.size - 1) {
            if (i > 0) {
                // Segment lengths include the altitude change, so segments of 100 and 50 meters
                // give x values of 0, 100 and 150.
                distance += trackpoints[i - 1].distanceTo(trackpoints[i]).toFloat()
            }
            pointF[i] = PointF(distance, trackpoints[i].altitude.toFloat())
        }

        super.setChartData(pointF)
    }

    interface OnPointSelectedListener {
        fun onPointSelected(routePoint: LatLngAlt)
    }
}
