/*
 * Shows a trip's detail screen and drives a floating planner button from three streams. The view
 * model's sliding-panel state decides whether the button is shown. The panel offset sets the
 * button's alpha and vertical position. A planner-membership stream picks its icon and click
 * action. Each subscription goes into onDestroyCompositeDisposable, so all of them end with the
 * activity.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.trip.detail

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageButton

import com.sothree.slidinguppanel.SlidingUpPanelLayout

import io.reactivex.rxkotlin.subscribeBy

import pl.norririo.framework.database.types.PlannerType
import pl.norririo.treespot.core.RxRelay.RxRelay
import pl.norririo.treespot.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.core.coreInflater.CoreInflater
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.base.BaseTreespotActivity
import pl.norririo.treespot.krzemiennyszlak.screen.planner.PlannerActivity
import pl.norririo.treespot.treespotframework.extensions.getItemId
import pl.norririo.treespot.treespotframework.planner.PlannerManager

/**
 * Trip detail activity. It holds [TripDetailFragment].
 */
class TripDetailActivity : BaseTreespotActivity(){
    /**
     * The fragment that holds the trip content; the base activity is expected to place it in the
     * container layout.
     */
    override var dataFragment: AbstractPostFragment = TripDetailFragment()
    /**
     * Built lazily so the view model is fetched after the activity exists; ViewModelProviders
     * returns the same instance across configuration changes.
     */
    val viewModel: TripDetailViewModel by lazy{
        ViewModelProviders.of(this).get(TripDetailViewModel::class.java)
    }
    /**
     * Passes the view model's relay through as the title source, so the fragment and the activity
     * share one title stream.
     */
    override val titleProvider: RxRelay<String> by lazy{
        viewModel.titleProvider
    }
    override val layoutId = R.layout.trip_fragment_container

    /**
     * Reuses the base inflater but turns the toolbar off for this screen.
     */
    override val inflater: CoreInflater by lazy{
        super.inflater.apply {
            hasToolbar = false
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onDestroyCompositeDisposable.add(viewModel.slidingPanelRelay
                .observable
                .subscribeBy(
                        onNext = {
                            it?.let{
                                // A HIDDEN or COLLAPSED panel hides the button and returns early.
                                // Any other state, or a null value, falls through and makes it
                                // VISIBLE.
                                when(it){
                                    SlidingUpPanelLayout.PanelState.HIDDEN, SlidingUpPanelLayout.PanelState.COLLAPSED -> {
                                        findViewById<ImageButton>(R.id.planner).visibility = View.GONE
                                        return@subscribeBy
                                    }
                                    else -> {}
                                }
                            }
                            findViewById<ImageButton>(R.id.planner).visibility = View.VISIBLE
                        },
                        onError = {
                            throw it
                        }))
        // The listener is attached to the first child of the content view and removes itself on
        // the first layout pass. The offset stream is therefore subscribed once, only after that
        // child has a real height to scale by.
        findViewById<View>(android.R.id.content)?.let{
            it as? ViewGroup
        }?.getChildAt(0)?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                findViewById<View>(android.R.id.content)?.let{
                    it as? ViewGroup
                }?.getChildAt(0)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                onDestroyCompositeDisposable.add(viewModel.panelOffsetSubject.doOnNext{
                    // fades the planner button out linearly, reaching zero at offset 1
                    val rotation: Double = -1.4285714285714286 * it + 1.4285714285714286
                    // Worked example: offset 0.5 gives 0.714 alpha. Offsets at or below about 0.3
                    // give values of 1 or more, which are clamped to 1.
                    findViewById<ImageButton>(R.id.planner).alpha = (if(rotation > 1) 1.0 else rotation).toFloat()
                }.map{
                    // Turns the offset into a fraction of the content height. Offset 0.5 gives
                    // 0.45, so the button moves down 45% of the height. Offset 1 gives -0.05,
                    // which nudges it slightly up.
                    1 - (it + 0.05)
                }.subscribeBy(
                        onNext = {
                            findViewById<ImageButton>(R.id.planner).translationY = (findViewById<View>(android.R.id.content)
                                    .let{
                                        it as? ViewGroup
                                    }?.getChildAt(0)?.height!! * it).toFloat()
                        },
                        onError = {
                            throw it
                        }
                ))
            }
        })
        // Each boolean emission says whether this item is in the regular planner. It swaps both
        // the icon and the click listener, so the button always acts on the last state received.
        onDestroyCompositeDisposable.add(PlannerManager.observeItem(intent.extras.getItemId(), PlannerType.REGULAR_TREESPOT).subscribeBy(
                onError = {
                    throw it
                },
                onNext = {
                    if(it){
                        findViewById<ImageButton>(R.id.planner).setImageResource(R.drawable.ic_remove_from_planner)
                        findViewById<ImageButton>(R.id.planner).setOnClickListener(object : View.OnClickListener{
                            override fun onClick(view: View?) {
                                // Only removes the item and shows a message. The icon changes only
                                // when the observed stream emits again.
                                PlannerManager.removeFromPlanner(intent.extras.getItemId(), PlannerType.REGULAR_TREESPOT)
                                Snackbar.make(findViewById<FrameLayout>(R.id.parent_layout), R.string.removed_from_planner, Snackbar.LENGTH_SHORT).show()
                            }
                        })
                    }else{
                        findViewById<ImageButton>(R.id.planner).setImageResource(R.drawable.ic_add_to_planner)
                        findViewById<ImageButton>(R.id.planner).setOnClickListener(object : View.OnClickListener{
                            override fun onClick(view: View?) {
                                PlannerManager.addToPlanner(intent.extras.getItemId(), PlannerType.REGULAR_TREESPOT)
                                Snackbar.make(findViewById<FrameLayout>(R.id.parent_layout),  R.string.added_to_planner, Snackbar.LENGTH_SHORT)
                                        .setAction(R.string.see, object : View.OnClickListener{
                                            override fun onClick(v: View?) {
                                                // The snackbar's "see" action opens the planner
                                                // screen with a slide-in transition.
                                                startActivity(Intent(getActivityContext(), PlannerActivity::class.java))
                                                (this@TripDetailActivity as? FragmentActivity)?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                                            }
                                        }).show()
                            }
                        })
                    }

                }
        ))
    }
}
