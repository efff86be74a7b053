/*
 * Shows an AbstractItemListFragment inside a bottom-anchored panel that slides up or down with an
 * animation and tracks whether it is open. The opened flag guards every open and close call, so
 * repeated calls do nothing. The public variants also report the new state to stateChangeListener,
 * while the internal ones, used by init and by full-screen changes, stay silent. createDefault
 * builds, pads and attaches an instance, then wires its emitter and listener.
 */
package pl.norririo.treespot.treespotframework.view.closable

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import org.jetbrains.anko.dip
import pl.norririo.treespot.treespotframework.R
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.treespot.treespotframework.view.FullScreenAwareView

class ManageableListPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int
= 0)
    :RelativeLayout(context, attrs, defStyleAttr), ManageableView, FullScreenAwareView {
    /**
     * Each assignment calls observeFullScreen, so a replaced emitter is observed again; the
     * default emits false once.
     */
    override var fullScreenEmitter: Observable<Boolean> = Observable.just(false)
        set(value) {
            field = value
            observeFullScreen()
        }
    override val compositeDisposable: CompositeDisposable = CompositeDisposable()


    override var stateChangeListener: ((Boolean) -> Unit)? = null
    lateinit var root: ViewGroup
    lateinit var fragmentContainer: FrameLayout
    var fragment: AbstractItemListFragment<*>? = null
    lateinit var closeButton: ImageButton
    var visibleOnStart = false
    /**
     * Starts true so that the close in init passes its guard and actually hides the panel.
     */
    var opened = true
    /**
     * Computed during construction, before init runs, because init assigns it as layoutParams.
     */
    val defaultLayoutParams = createDefaultParams()

    init {
        inflate(context, R.layout.managable_item_pager_view_layout, this)
        root = findViewById(R.id.root_view)
        fragmentContainer = findViewById(R.id.fragment_container)
        closeButton = findViewById(R.id.top_label_close_button)
        layoutParams = defaultLayoutParams
        findViewById<ImageButton>(R.id.top_label_close_button).setOnClickListener {
            publicClose()
        }
        // visibleOnStart is still false here, since a caller cannot set it before init, so every
        // new pager begins hidden with opened false.
        if (!visibleOnStart) internalClose()
    }

    /**
     * Full width and 280 dp tall, pinned to the bottom, start and end of a ConstraintLayout
     * parent.
     */
    private fun createDefaultParams(): ConstraintLayout.LayoutParams{
        return ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(280)).apply {
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }

    fun setDefaultPadding() {
        setPadding(dip(8), 0, dip(8), dip(8))
    }

    /**
     * Leaving full screen hides the panel without notifying stateChangeListener, while entering
     * full screen changes nothing.
     */
    override fun onFullscreenChanged(fullscreen: Boolean) {
        if (!fullscreen) internalClose()
    }

    companion object {
        fun createDefault(context: Context, viewGroup: ViewGroup, params: ViewGroup.LayoutParams?,
                          fullScreenEmitter: Observable<Boolean> = Observable.just(false),
                          stateChangeListener: ((Boolean)-> Unit)? = null
        ): ManageableListPager {
            val pager = ManageableListPager(context)
            pager.setDefaultPadding()
            // A null params keeps the bottom-anchored defaults set in init.
            if (params != null) pager.layoutParams = params
            viewGroup.addView(pager)
            // The emitter is assigned after addView, so its setter runs once the pager is already
            // in the hierarchy.
            pager.fullScreenEmitter = fullScreenEmitter
            pager.stateChangeListener = stateChangeListener
            return pager
        }
    }

    override fun internalClose() {
        if (!opened) return
        startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_down))
        visibility = View.GONE
        opened = false
    }

    override fun publicClose() {
        if (!opened) return
        // Reports false before the hide animation starts, and an already closed pager never
        // reports.
        stateChangeListener?.invoke(false)
        internalClose()
        opened = false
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
        // Unlike publicClose, this reports true only after the panel has been made visible.
        stateChangeListener?.invoke(true)
        opened = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Ties the FullScreenAwareView attach and detach hooks to the window lifecycle.
        onAttach()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onDetach()
    }

    fun setFragment(fragment: AbstractItemListFragment<*>,
                                    fragmentManager: FragmentManager){
        // Turns the list into a horizontal, start-snapping pager once the fragment's view exists
        fragment.onViewCreatedTransmitter.onExecuteIfMethodAlreadyExecuted<AbstractItemListFragment<*>> {
            setSnapOnList(Gravity.START)
            setListOrientation(LinearLayoutManager.HORIZONTAL)
        }
        this.fragment = fragment
        // replace swaps out any fragment already in the container, and commit is asynchronous, so
        // the fragment's view appears later.
        fragmentManager.beginTransaction().replace(fragmentContainer.id, fragment).commit()
    }

    override fun isOpen() = opened
}
