/*
 * Wraps a HeightProfile chart and a close button in a bottom panel that slides in and out with
 * animations. The opened flag makes every open and close a no-op when the panel is already in that
 * state. The public variants also report the new state through stateChangeListener; the internal
 * ones only change the view. Leaving full screen, signalled through fullScreenEmitter, closes the
 * panel. createDefault builds a panel, adds it to a parent and wires the emitter and listener.
 */
package pl.norririo.treespot.treespotframework.view.closable

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.RelativeLayout

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import java.util.Random

import library.admistad.pl.map_library.HeightProfile.HeightProfile
import library.admistad.pl.map_library.HeightProfile.LatLngAlt

import org.jetbrains.anko.dip

import pl.norririo.treespot.treespotframework.R
import pl.norririo.treespot.treespotframework.view.FullScreenAwareView

class ManageableHeightProfile @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr),
        FullScreenAwareView, ManageableView {


    /**
     * Each assignment calls observeFullScreen with the new stream already stored in the field.
     */
    override var fullScreenEmitter: Observable<Boolean> = Observable.just(false)
        set(value) {
            field = value
            observeFullScreen()
        }


    override val compositeDisposable = CompositeDisposable()
    override var stateChangeListener: ((Boolean) -> Unit)? = null

    lateinit var root: ViewGroup
    lateinit var heightProfile: HeightProfile
    lateinit var closeButton: ImageButton
    /**
     * Computed during construction, before the init block runs, because it is declared above it.
     * It gives full width and 280dp height, pinned to the parent's bottom, start and end.
     */
    val defaultLayoutParams: ConstraintLayout.LayoutParams = createDefaultParams()

    var visibleOnStart = false

    var opened = true


    companion object {

        fun createDefault(
                context: Context,
                viewGroup: ViewGroup,
                fullScreenEmitter: Observable<Boolean>,
                stateChangeListener: (Boolean) -> Unit,
                params: ViewGroup.LayoutParams?): ManageableHeightProfile {
            val manageableChartView = ManageableHeightProfile(context)
            manageableChartView.setDefaultPadding()

            // When params is null, the default ConstraintLayout params set in init stay in effect.
            if (params != null) manageableChartView.layoutParams = params

            viewGroup.addView(manageableChartView)

            with(manageableChartView) {
                // Emitter and listener are assigned only after addView, so the panel is already in
                // the parent when observeFullScreen is called.
                this.fullScreenEmitter = fullScreenEmitter
                this.stateChangeListener = stateChangeListener
            }

            return manageableChartView
        }
    }

    init {
        inflate(context, R.layout.managable_chart_view_layout, this)
        root = findViewById(R.id.root_view)
        heightProfile = findViewById(R.id.chart_view)
        closeButton = findViewById(R.id.top_label_close_button)

        setLayoutParams(defaultLayoutParams)
        findViewById<ImageButton>(R.id.top_label_close_button).setOnClickListener { publicClose() }

        // visibleOnStart is still false here because its initializer runs before this block. A new
        // panel therefore starts closed: opened becomes false and visibility GONE.
        if (!visibleOnStart) {
            internalClose()
        }
    }


    override fun onFullscreenChanged(fullscreen: Boolean) {
        // Entering full screen does not open the panel. Leaving it closes the panel without
        // calling the listener.
        if (!fullscreen) internalClose()
    }


    override fun internalClose() {
        if (!opened) return



        startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_down))
        visibility = View.GONE
        opened = false
    }


    override fun publicClose() {
        if (!opened) return

        // The listener hears false before the close animation starts, whereas publicOpen reports
        // true only after opening.
        stateChangeListener?.invoke(false)
        internalClose()
    }


    override fun internalOpen() {
        if (opened) return



        startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_up))
        visibility = View.VISIBLE
        opened = true
    }


    override fun publicOpen() {
        if (opened) return


        internalOpen()
        stateChangeListener?.invoke(true)
    }


    override fun onAttachedToWindow() {
        super<RelativeLayout>.onAttachedToWindow()
        onAttach()
    }


    override fun onDetachedFromWindow() {
        super<RelativeLayout>.onDetachedFromWindow()
        onDetach()
    }


    // Builds 100 points with random coordinates and altitude
    fun generateRandom(): ArrayList<LatLngAlt> {
        val array = ArrayList<LatLngAlt>()
        for (i in 1..100) {
            // Ranges are x in [0, 100), y in [0, 80) and z in [0, 60), and a new Random is created
            // for every value.
            val x = Random().nextDouble() * 100
            val y = Random().nextDouble() * 80
            val z = Random().nextDouble() * 60
            array.add(LatLngAlt(x, y, z))
        }
        return array
    }

    override fun isOpen(): Boolean {

        return opened

    }

    fun setDefaultPadding() {
        // Sets 8dp padding on the left, right and bottom, and none on top.
        setPadding(context.dip(8), 0, context.dip(8), context.dip(8))

    }

    private fun createDefaultParams() = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, context.dip(280))
            .apply { bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID; startToStart = ConstraintLayout.LayoutParams.PARENT_ID; endToEnd = ConstraintLayout.LayoutParams.PARENT_ID }
}
