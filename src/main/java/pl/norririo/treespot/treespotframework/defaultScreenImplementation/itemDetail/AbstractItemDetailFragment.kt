/*
 * Shows one item's details in a fragment. hasItemId asks the view model to load the item, and
 * observeItem subscribes to itemEmitter. Each Success model then goes through loadItem, which
 * fills the info pager, the description WebView, the bound views and the photo pager, calls the
 * onItemLoaded hook, and can start location updates that rebind the distance from the user. Views
 * are looked up on each access, and the binder is cached per view instance. Both subscriptions go
 * into the shared compositeDisposable, and observeItem must run once the view exists because
 * loadItem reads views and the binder.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemDetail

import android.location.Location
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.google.android.gms.location.LocationRequest
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import pl.norririo.library.info_pager_library.InfoItem
import pl.norririo.library.info_pager_library.InfoPager
import pl.norririo.library.location_provider_library.extensions.isTheSame
import pl.norririo.library.location_provider_library.location.CustomLocationProvider
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.treespot.core.decorators.WebViewDecorator
import pl.norririo.treespot.core.extensions.loadData
import pl.norririo.treespot.core.extensions.openBrowser
import pl.norririo.treespot.core.extensions.openDialer
import pl.norririo.treespot.core.extensions.openEmail
import pl.norririo.treespot.core.extensions.toDefaultString
import pl.norririo.treespot.core.extensions.toMilis
import pl.norririo.treespot.core.killingDetecion.KillDetector
import pl.norririo.treespot.core_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.treespot.core_framework.entities.Multimedia
import pl.norririo.treespot.core_framework.state.ScreenModel
import pl.norririo.treespot.core_framework.util.CustomWebViewClient
import pl.norririo.treespot.treespotframework.R
import pl.norririo.treespot.treespotframework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.treespot.treespotframework.binder.BaseItemBinder
import pl.norririo.treespot.treespotframework.entities.Item

abstract class AbstractItemDetailFragment : ArgumentProcessorFragment(), CustomLocationProvider {

    /**
     * Called with the item's multimedia list and the clicked position. While it is null, photo
     * clicks do nothing.
     */
    open val pagerClick: ((List<Multimedia>, Int) -> Unit)? = null

    open val hidePagerWhenNoPhoto = true

    abstract val viewModel: AbstractItemDetailViewModel<Item>
    /**
     * Only ScreenModel.Success emissions are used, and observeItem ignores every other state.
     */
    abstract val itemEmitter: Observable<out ScreenModel<Item>>

    /**
     * When false, loadItem skips starting location updates, so the distance is never rebound.
     */
    open val observeLocation = true

    /**
     * The view the cached binder was built for, paired with the cached binder on the next line.
     */
    private var baseItemBinderView: ViewGroup? = null
    private var baseItemBinderForView: BaseItemBinder<Item>? = null

    /**
     * Built from the current view and rebuilt whenever the view is recreated, so this must first
     * be read after the view exists: a null getView() fails the cast.
     */
    open val baseItemBinder: BaseItemBinder<Item>
        get() {
            val current = (view ?: baseItemBinderView) as ViewGroup
            // This is a reference comparison. A recreated view builds a new binder, and the same
            // view reuses the cached one. If the view is null but an earlier view is cached, the
            // old binder is returned.
            if (current !== baseItemBinderView) {
                baseItemBinderForView = BaseItemBinder<Item>(
                    current,
                    itemPhotoContainer = photoPagerContainerId, hidePagerWhenNoPhoto = hidePagerWhenNoPhoto,
                    nameId = nameId, distanceTextSwitcherId = distanceFromUserSwitcherId, addressId = addressId,
                    categoryIconId = categoryIconId
                )
                baseItemBinderView = current
            }
            // Non-null here, because either a binder was just built or an earlier call built one
            // when it cached baseItemBinderView.
            return baseItemBinderForView!!
        }

    open val pagerBuilder = PagerBuilder()
            .setScrollable(true, delay = 5000)

    /**
     * Looked up in the current view on each access. It is null while the view does not exist.
     */
    protected val infoItemPager: InfoPager? get() = view?.findViewById<android.view.View>(itemInfoPagerId) as? InfoPager

    protected val descriptionWebView: WebView? get() = view?.findViewById<WebView>(descriptionWebViewId)
    protected val itemDetailPanel: ViewGroup? get() = view?.findViewById<ViewGroup>(itemDetailPanelId)

    open val mapInfoItemCreator: (Item) -> InfoItem = {
        InfoItem(mapInfoItemDrawableId, context.getString(R.string.map), it.address, it.address.isNotEmpty(), mapInfoItemClick)
    }

    open val mapInfoItemDrawableId = R.drawable.contact_place

    /**
     * The default map click does nothing. Subclasses override it to react.
     */
    open val mapInfoItemClick: (Any?) -> Unit = { }

    open val phoneInfoItemCreator: (Item) -> InfoItem = {
        InfoItem(phoneInfoItemDrawableId, context.getString(R.string.call), it.phone, it.phone.isNotEmpty(), phoneInfoItemClick)
    }

    open val phoneInfoItemDrawableId = R.drawable.contact_phone

    /**
     * This click and the website and email clicks cast their argument to Item, so any other
     * argument throws ClassCastException.
     */
    open val phoneInfoItemClick: (Any?) -> Unit = {  context.openDialer(((it as Item)).phone)}

    open val websiteInfoItemCreator: (Item) -> InfoItem = {
        InfoItem(websiteInfoItemDrawableId, context.getString(R.string.visit), it.www, it.www.isNotEmpty(), websiteInfoItemClick)
    }

    open val websiteInfoItemDrawableId = R.drawable.contact_www

    open val websiteInfoItemClick: (Any?) -> Unit = {context.openBrowser((it as Item).www)}

    open val emailInfoItemCreator: (Item) -> InfoItem = {
        InfoItem(emailInfoItemDrawableId, context.getString(R.string.write), it.email, it.email.isNotEmpty(), emailInfoItemClick)
    }

    open val emailInfoItemDrawableId = R.drawable.contact_email

    open val emailInfoItemClick: (Any?) -> Unit = {context.openEmail((it as Item).email)}

    open val nameId = R.id.item_name
    open val addressId = R.id.item_address
    open val categoryIconId = R.id.item_category_icon
    open val distanceFromUserSwitcherId = R.id.item_distance_from_user_switcher
    open val itemInfoPagerId = R.id.item_info_pager
    open val photoPagerContainerId = R.id.item_photo_pager_container
    open val descriptionWebViewId = R.id.item_description_web_view
    open val itemDetailPanelId = R.id.item_detail_panel
    open val dateStartId = R.id.item_date_start
    open val dateEndId = R.id.item_date_end

    open fun prepareItemViews(item: Item){
        // Holds a mutable copy of the creators' results, which is passed to the info pager
        // together with the item.
        val items = getInfoPagerItems(item).toMutableList()
        // With the default getInfoPagerItems the list always has four entries. Only an override
        // can make it empty, which leaves the pager untouched.
        if(!items.isEmpty())
        infoItemPager?.setInfoItems(items, item)

        prepareDescription(item.description, descriptionWebView)
        bindViews(item)
        setPhotoPager(item)
    }

    open fun setPhotoPager(item: Item) {
        // The pager's click callback passes the clicked position through to pagerClick along with
        // the item's multimedia list.
        baseItemBinder.setItemPhotoPager(item, childFragmentManager, pagerBuilder = pagerBuilder, onItemClick = {pagerClick?.invoke(item.multimediaList, it)})
    }

    protected fun bindViews(item: Item) {
        baseItemBinder.bind(item)
        // Date views that are missing from the layout are skipped by the safe calls in the
        // setters.
        setStartDate(dateStartTextView, item)
        setEndDate(dateEndTextView, item)
    }

    open fun setEndDate(view: TextView?, entity: Item){
        // A missing end date clears the text to an empty string rather than keeping old text.
        view?.text = entity.dateEnd?.toDefaultString() ?: ""
    }

    open fun setStartDate(view: TextView?, entity: Item){
        view?.text = entity.dateStart?.toDefaultString() ?:""
    }

    protected val dateStartTextView : TextView? get() = view?.findViewById<TextView>(dateStartId)
    protected val dateEndTextView : TextView? get() = view?.findViewById<TextView>(dateEndId)

    protected fun prepareDescription(description: String, view: WebView?) {
        view?.let {
            // A new client is attached on every call, given the detail panel from the current
            // view.
            it.webViewClient = CustomWebViewClient(context, itemDetailPanel)
            val webSettings = it.settings
            // Sets the encoding the WebView uses for the decorated HTML that is loaded next.
            webSettings.defaultTextEncodingName = "utf-8"
            it.loadData(WebViewDecorator()
                    .removeHorizontalScroll()
                    .setTextAligment("justify")
                    .build(description))
        }
    }

    /**
     * Entries are added in the order map, phone, website, email. Each is added even when its field
     * is empty, and the creator records that as the boolean it passes.
     */
    open fun getInfoPagerItems(item: Item): List<InfoItem> {
        val list = mutableListOf<InfoItem>()

        list.add(mapInfoItemCreator(item))
        list.add(phoneInfoItemCreator(item))
        list.add(websiteInfoItemCreator(item))
        list.add(emailInfoItemCreator(item))

        return list
    }

    // Load only on a fresh start or after the process was killed; otherwise the view model still holds the item.
    override fun hasItemId(itemId: Int, savedInstanceState: Bundle?) { if(savedInstanceState == null || KillDetector.wasKilled()) viewModel.loadItem(itemId) }

    /**
     * Runs after the views are filled and before location observation starts. The default does
     * nothing.
     */
    open fun onItemLoaded(item: Item) {

    }

    fun observeItem() {
        // Results are handled on the main thread. Every Success emission reruns the whole
        // loadItem.
        compositeDisposable.add(itemEmitter.observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it is ScreenModel.Success) {
                        val data = it.data as Item
                        loadItem(data)
                    }
                })
    }

    protected fun loadItem(item: Item) {
        prepareItemViews(item)
        onItemLoaded(item)
        // Each call adds another location subscription to compositeDisposable.
        if (observeLocation)
            observeLocation(item)
    }

    private fun observeLocation(data: Item) {
        // Balanced power accuracy, with the fastest and normal intervals from toMilis applied to
        // 10 and 30.
        val request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setFastestInterval(10L.toMilis())
                .setInterval(30L.toMilis())
        // Runs the location stream on the computation scheduler. Each emitted location is turned
        // into a distance by calculateDistanceFromUser, whose second value is rebound on the main
        // thread. Errors are rethrown from onError.
        compositeDisposable.add(observeUserLocation(request)
                .subscribeOn(Schedulers.computation())
                .flatMap {
                    // Non-success location states become empty streams, so they emit nothing and
                    // do not end the stream. Afterwards, a fix that isTheSame reports as equal to
                    // the previous one is dropped.
                    if (it is LocationState.Success) Observable.just(it.location)
                    else Observable.empty<Location>()
                }
                .distinctUntilChanged { t1, t2 -> t1.isTheSame(t2) }
                // placeholder location so the distance view is bound before the first real fix arrives
                .startWith(Location("fake_provider"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    val result = data.calculateDistanceFromUser(it)
                    baseItemBinder.rebindDinstanceFromUser(result.second)
                }, onError = {throw it}))
    }
}
