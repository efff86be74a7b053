/*
 * Shows one recommended place. The place comes from the fragment arguments as a SimpleItem: its
 * picture, category icon, address and name are filled in once, and a distance label is then kept
 * current from the user's location. Location states come from the inherited observeUserLocation,
 * and the subscription is kept in the inherited compositeDisposable. If the fragment has no
 * arguments, nothing is filled in and no location is observed.
 */
package pl.norririo.treespot.krzemiennyszlak.screen.place.recommended

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.location.LocationRequest

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.recommended_item_fragment.view.*

import pl.norririo.library.location_provider_library.extensions.isTheSameLocation
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.treespot.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.core.extensions.toMilis
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.treespotframework.entities.SimpleItem
import pl.norririo.treespot.treespotframework.extensions.simpleItem

class RecommendedPlaceFragment : AbstractPostFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.recommended_item_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is prepared before observing, so the static fields are set before the first
        // distance update arrives.
        arguments?.let { bundle ->
            val simpleItem = bundle.simpleItem
            prepareView(view, simpleItem)
            observeLocation(view, simpleItem)
        }
    }

    private fun observeLocation(view: View, simpleItem: SimpleItem?) {
        // Balanced-power accuracy is used, and both intervals go through toMilis. The fastest
        // spacing is one sixth of the regular interval, for example 5 against 30.
        val locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            .setFastestInterval(5L.toMilis())
            .setInterval(30L.toMilis())
        // Consecutive states that isTheSameLocation treats as equal are dropped, so the distance
        // is not recomputed. The mapping runs on a new thread, and the result is switched to the
        // main thread because the TextView is updated there.
        compositeDisposable.add(observeUserLocation(locationRequest)
            .distinctUntilChanged { t1, t2 -> t1.isTheSameLocation(t2) }
            .subscribeOn(Schedulers.newThread())
            // Without a known location the distance label is cleared
            .map { if (it is LocationState.Success) simpleItem?.calculateDistanceFromUser(it.location) ?: Pair(-1L, "") else Pair(-1L, "") }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // With no item the mapped value is the empty pair, so the label is emptied as well.
                view.recommended_distance_from_user.text = it?.second
            })
    }

    /**
     * A null item leaves the inflated views as they are.
     */
    private fun prepareView(view: View, simpleItem: SimpleItem?) {
        simpleItem?.let {
            BaseTreespotApplication.imageManager.loadItemPicture(it.photoId, view.recommended_image)
            BaseTreespotApplication.imageManager.loadCategoryIcon(it.categoryId, view.recommended_category_icon)
            view.recommended_address.text = it.address
            view.recommended_name.text = it.name
        }
    }
}
