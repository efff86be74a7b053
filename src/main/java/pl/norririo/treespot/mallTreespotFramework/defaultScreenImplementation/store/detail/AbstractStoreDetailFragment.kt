/*
 * Ties a store detail screen to its view model. When the fragment receives an item id, it asks the
 * view model to load the store, and once the view exists it subscribes to the store stream. Each
 * store passes through linkBeforeStoreLoaded and moves to the main thread. It then fills the info
 * pager with a phone item and a website item before the subclass's binder binds it, and a stream
 * error puts the activity into a failure state. Pager id, drawables, click actions and item
 * creators are open, so subclasses can replace any of them.
 */
package pl.norririo.treespot.mallTreespotFramework.defaultScreenImplementation.store.detail

import android.os.Bundle
import android.view.View

import io.reactivex.android.schedulers.AndroidSchedulers

import pl.norririo.library.info_pager_library.InfoItem
import pl.norririo.library.info_pager_library.InfoPager
import pl.norririo.treespot.core.extensions.openBrowser
import pl.norririo.treespot.core.extensions.openDialer
import pl.norririo.treespot.core.state.State
import pl.norririo.treespot.core_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.treespot.mallTreespotFramework.binder.BaseStoreBinder
import pl.norririo.treespot.mallTreespotFramework.defaultScreenImplementation.store.viewModel.AbstractStoreViewModel
import pl.norririo.treespot.mallTreespotFramework.entity.Store
import pl.norririo.treespot.treespotframework.R as TreespotFrameworkR

abstract class AbstractStoreDetailFragment : ArgumentProcessorFragment() {

    abstract fun getStoreViewModel(): AbstractStoreViewModel

    abstract fun getStoreBinder(): BaseStoreBinder

    /**
     * Looked up in the current view on each access. It is null while the view does not exist.
     */
    protected val infoStorePager: InfoPager?
        get() = view?.findViewById<View>(itemInfoPagerId) as? InfoPager

    /**
     * Override this to find the pager under a different view id; infoStorePager reads it on every
     * access.
     */
    open val itemInfoPagerId: Int
        get() = TreespotFrameworkR.id.item_info_pager

    open fun linkBeforeStoreLoaded(store: Store): Store = store

    open val phoneInfoItemDrawableId: Int = TreespotFrameworkR.drawable.contact_phone

    open val websiteInfoItemDrawableId: Int = TreespotFrameworkR.drawable.contact_www

    /**
     * The argument is cast to Store, and its phone value is handed to the dialer.
     */
    open val phoneInfoItemClick: (Any?) -> Any? = { context.openDialer((it as Store).phone) }

    open val websiteInfoItemClick: (Any?) -> Any? = { context.openBrowser((it as Store).www) }

    override fun hasItemId(itemId: Int, savedInstanceState: Bundle?) {
        super.hasItemId(itemId, savedInstanceState)
        getStoreViewModel().loadStore(itemId)
    }

    /**
     * Builds the call item from the store's phone. Its fourth argument is phone.isNotEmpty(), so a
     * store with no phone number yields false there.
     */
    open val phoneInfoStoreCreator: (Store) -> InfoItem = {
        InfoItem(
                phoneInfoItemDrawableId,
                context.getString(TreespotFrameworkR.string.call),
                it.phone,
                it.phone.isNotEmpty(),
                phoneInfoItemClick
        )
    }

    open val websiteInfoItemCreator: (Store) -> InfoItem = {
        InfoItem(
                websiteInfoItemDrawableId,
                context.getString(TreespotFrameworkR.string.visit),
                it.www,
                it.www.isNotEmpty(),
                websiteInfoItemClick
        )
    }

    /**
     * Order matters: the list goes to the pager as built, phone item first and then website.
     * Overrides can add, drop or reorder items.
     */
    open fun getInfoPagerItems(store: Store): List<InfoItem> {
        val list = mutableListOf<InfoItem>()
        list.add(phoneInfoStoreCreator(store))
        list.add(websiteInfoItemCreator(store))
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The map sits before observeOn, so linkBeforeStoreLoaded runs on the emitter's thread,
        // and an exception from it reaches onStoreLoadedError.
        compositeDisposable.add(getStoreViewModel().storeEmitter
                .map { linkBeforeStoreLoaded(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { println("STORE LOADED $it") }
                .subscribe({
                               // Pager items are set before the binder runs, so an onStoreLoaded
                               // override already sees the filled pager.
                               prepareStoreViews(it)
                               onStoreLoaded(it)
                           }, { onStoreLoadedError(it) }))

    }

    open fun prepareStoreViews(it: Store) {
        // The items are copied into an ArrayList for setInfoItems. When the view is gone,
        // infoStorePager is null and the call is skipped.
        getInfoPagerItems(it).toCollection(ArrayList<InfoItem>())
                .apply {
                    infoStorePager?.setInfoItems(this, it)
                }
    }

    /**
     * Gets any error from the store stream, including one from linkBeforeStoreLoaded or
     * prepareStoreViews; after it no further stores arrive.
     */
    open fun onStoreLoadedError(error: Throwable) {
        forceActivityState(State.FAILURE(error.localizedMessage))
    }

    open fun onStoreLoaded(store: Store) {
        getStoreBinder().bind(store)
    }

}
