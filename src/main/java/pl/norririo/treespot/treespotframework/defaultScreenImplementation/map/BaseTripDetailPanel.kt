/*
 * Base for a trip detail panel. Subclasses fill in its content through the bind methods. This
 * class opens and closes the panel by sliding its view vertically by the panel height and fading
 * it. The opened flag makes a repeated open or close a no-op. The public methods notify
 * stateChangeListener and the internal ones do not. The listener hears about an open after it
 * happens and about a close before it happens.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.map

import android.view.View

import com.google.android.gms.maps.model.LatLng

import org.jetbrains.anko.dip

import library.admistad.pl.map_library.HeightProfile.HeightProfile

import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.router.RouteSegment
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.treespot.treespotframework.entities.SimpleTrip
import pl.norririo.treespot.treespotframework.entities.Trip
import pl.norririo.treespot.treespotframework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.treespot.treespotframework.view.closable.ManageableView

abstract class BaseTripDetailPanel(val view: View) : ManageableView {

    /**
     * The slide uses relative offsets (translationYBy), so this flag keeps opens and closes
     * paired. Without it, repeated calls would keep pushing the view further.
     */
    var opened = false

    override var stateChangeListener: ((open: Boolean) -> Unit)? = null

    abstract fun bindTrip(trip: Trip)
    abstract fun bindTrip(simpleTrip: SimpleTrip)

    abstract fun bindPois(pois: List<AbstractSimpleItem>, fragment: AbstractItemListFragment<*>)

    abstract fun bindStartPoint(startPoint: String)

    abstract fun bindStartPointPosition(startPosition: LatLng)

    abstract fun bindEndPoint(endPoint: String)

    abstract fun bindEndPointPosition(endPosition: LatLng)

    abstract fun bindStartPointDistance(startPointDistance: Long)

    abstract fun bindEndPointDistance(endPointDistance: Long)

    abstract fun bindSegments(segments: List<RouteSegment>, onPointSelectedListener: HeightProfile.OnPointSelectedListener)

    /**
     * Given in dp, turned into pixels with dip() on every animation.
     */
    abstract val panelHeightWithPaddings: Int

    /**
     * With 200 dp at density 2, the view slides 400 px down and fades to 0. It is set to GONE only
     * after the animation ends.
     */
    open fun onAnimateClose() {

        view.animate()
            .translationYBy(BaseTreespotApplication.application.dip(panelHeightWithPaddings).toFloat())
            .alpha(0f)
            .withEndAction {
                view.visibility = View.GONE
            }
    }

    override fun publicClose() {
        if (!opened) return

        stateChangeListener?.invoke(false)
        internalClose()
    }

    /**
     * Changes state without telling the listener.
     */
    override fun internalClose() {
        if (!opened) return

        onAnimateClose()
        opened = false
    }

    open fun onAnimateOpen() {

        view.animate()
            .translationYBy(-BaseTreespotApplication.application.dip(panelHeightWithPaddings).toFloat())
            .alpha(1f)
    }

    override fun publicOpen() {
        if (opened) return

        internalOpen()
        stateChangeListener?.invoke(true)
    }

    /**
     * Changes state without telling the listener.
     */
    override fun internalOpen() {
        if (opened) return

        // Made visible before the animation so the slide and fade-in can be seen.
        view.visibility = View.VISIBLE

        onAnimateOpen()

        opened = true
    }

    override fun isOpen(): Boolean = opened


}
