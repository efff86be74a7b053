package pl.norririo.treespot.krzemiennyszlak.screen.place.detail

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import github.com.coneey.rxaudiomanager.MediaManagerFactory
import github.com.coneey.rxaudiomanager.simpleMediaManager.MediaManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.audio_manager_library.player.AudioPlayer
import pl.norririo.library.info_pager_library.HorizontalInfoPager
import pl.norririo.library.info_pager_library.InfoItem
import pl.norririo.treespot.core.annotations.Generated
import pl.norririo.treespot.core.base.postableFragment.onViewCreatedTransmitter
import pl.norririo.treespot.core.extensions.putTask
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.types.MultimediaType
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.defaultScreenImplementation.gallery.GalleryActivity
import pl.norririo.treespot.core_framework.entities.Multimedia
import pl.norririo.treespot.core_framework.extensions.startWithDefaultAnimation
import pl.norririo.treespot.core_framework.state.ScreenModel
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.map.GlobalMapActivity
import pl.norririo.treespot.krzemiennyszlak.screen.place.viewModel.ItemDetailViewModel
import pl.norririo.treespot.krzemiennyszlak.screen.planner.PlannerActivity
import pl.norririo.treespot.krzemiennyszlak.screen.trip.list.TripListFragment
import pl.norririo.treespot.treespotframework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.treespot.treespotframework.binder.BaseItemBinder
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.itemDetail.AbstractItemDetailFragment
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.treespot.treespotframework.entities.Item
import pl.norririo.treespot.treespotframework.extensions.putMapUpdateStrategy
import pl.norririo.treespot.treespotframework.extensions.putRawSql
import pl.norririo.treespot.treespotframework.extensions.startWithBundle
import pl.norririo.treespot.treespotframework.planner.PlannerManager
import pl.norririo.treespot.treespotframework.treespotConnections.CategoryTypeConnectionProvider
import pl.norririo.treespot.treespotframework.treespotConnections.ConnectedItem

@Generated(isImplementedInPlugin = false)
open class ItemDetailFragment : AbstractItemDetailFragment() {

    override val pagerClick: (List<Multimedia>, Int) -> Unit = { multimediaList, clickedPosition ->
        val bundle = Bundle()
        val multimediaIDs = multimediaList.filter { multimedia -> multimedia.isPhoto() }.map { it.id }.toIntArray()
        bundle.putInt("POSITION", clickedPosition)
        bundle.putIntArray("IDS", multimediaIDs)
        context.startWithBundle(bundle, GalleryActivity::class.java)
    }

    override val mapInfoItemCreator: (item: Item) -> InfoItem = { item ->
        InfoItem(
            mapInfoItemDrawableId,
            context.getString(R.string.map),
            item.address,
                item.address.isNotEmpty() && item.position != null,
            mapInfoItemClick,
            null,
            R.drawable.ic_info_location_selected
        )
    }
    override val phoneInfoItemCreator: (item: Item) -> InfoItem = { item ->
        InfoItem(
            phoneInfoItemDrawableId,
            context.getString(R.string.call),
            item.phone.removeSuffix(".0"),
                item.phone.isNotEmpty(),
            phoneInfoItemClick,
            null,
            R.drawable.ic_info_phone_selected
        )
    }
    override val websiteInfoItemCreator: (item: Item) -> InfoItem = { item ->
        InfoItem(
            websiteInfoItemDrawableId,
            context.getString(R.string.visit),
            item.www,
                item.www.isNotEmpty(),
            websiteInfoItemClick,
            null,
            R.drawable.ic_info_www_selected
        )
    }
    override val emailInfoItemCreator: (item: Item) -> InfoItem = { item ->
        InfoItem(
            emailInfoItemDrawableId,
            context.getString(R.string.write),
            item.email,
                item.email.isNotEmpty(),
            emailInfoItemClick,
            null,
            R.drawable.ic_info_email_selected
        )
    }

    override val layoutId = R.layout.fragment_place_detail

    override val mapInfoItemDrawableId = R.drawable.ic_info_location
    override val phoneInfoItemDrawableId = R.drawable.ic_info_phone
    override val emailInfoItemDrawableId = R.drawable.ic_info_email
    override val websiteInfoItemDrawableId = R.drawable.ic_info_www

    private var menu: Menu? = null
    private var hasPhoto = false

    private val OPEN_FROM_ITEM_DETAIL = "OPEN_FROM_ITEM_DETAIL"

    private val mediaManager: MediaManager by lazy { MediaManagerFactory.getServiceMediaManager(context) }

    val itemViewModel by lazy { ViewModelProviders.of(activity!!).get(ItemDetailViewModel::class.java) }

    override val mapInfoItemClick: (item: Any?) -> Unit = { item ->
        if (item is Item) {
            val rawSql = ItemSqlBuilder().withSimple().filterById {  FilterOption.EQ(it, item.id) }.buildSql()
            val bundle = Bundle().putTask("LOAD_POIS_FROM_RAW_SQL").putRawSql(rawSql).putMapUpdateStrategy(
                MapUpdateStrategy.POIS)

            bundle.putString(OPEN_FROM_ITEM_DETAIL, OPEN_FROM_ITEM_DETAIL)
            val context = this.context
            val intent = Intent(context, GlobalMapActivity::class.java)
            intent.putExtras(bundle)
            context.startWithDefaultAnimation(intent)
        }
        item
    }

    override val baseItemBinder: BaseItemBinder<Item> by lazy {
        object : BaseItemBinder<Item>(view as ViewGroup) {
            override var defaultDistanceFromUserTextColor: Int = ContextCompat.getColor(this@ItemDetailFragment.context,
                R.color.thunderbird
            )

        }
    }

    override val viewModel: AbstractItemDetailViewModel<Item> by lazy { itemViewModel }
    override val itemEmitter: Observable<out ScreenModel<Item>> by lazy { viewModel.itemEmitter }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        observeItem()
    }

    override fun onItemLoaded(item: Item) {
        val connectedItems = CategoryTypeConnectionProvider.getConnectedItems(item.categoryType)
        hasPhoto = item.hasPhoto
        if (hasPhoto)
        menu?.findItem(R.id.menu_planner)?.isVisible = false
        connectedItems.forEach { connectedItem ->
                if (connectedItem is ConnectedItem.TripsOnItem) {
                val tripsSqlBuilder = connectedItem.getSqlBuilder(item.id)

                    compositeDisposable.add(
                        itemViewModel.tripsInItemRepository.loadItems(tripsSqlBuilder)
                            .filter { it.isNotEmpty() }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ tripsInPlace ->
                                val tripListFragment =
                                    TripListFragment().onViewCreatedTransmitter {
                                        putPreparedItems(tripsInPlace)
                                        setListOrientation(LinearLayoutManager.HORIZONTAL)
                                        setSnapOnList(Gravity.START)
                                    }
                                val routesTextView =
                                    view.findViewById<TextView>(R.id.related_routes)
                                routesTextView.visibility = View.VISIBLE
                                childFragmentManager
                                    .beginTransaction()
                                    .replace(R.id.trips_in_place_fragment, tripListFragment)
                                    .commit()
                            }, { it.printStackTrace() }))
            }
        }

        val disposable = PlannerManager.observeItem(item.id).subscribeBy(onError = { it.printStackTrace() }){
            if (it) {
                menu?.findItem(R.id.menu_planner)?.setIcon(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.remove_from_planner
                    )
                )
                val plannerImageButton = view.findViewById<ImageButton>(R.id.planner)
                plannerImageButton.setImageResource(R.drawable.ic_remove_from_planner)
                plannerImageButton.setOnClickListener {
                    PlannerManager.removeFromPlanner(item.id)
                    Snackbar.make(
                        view.findViewById<CoordinatorLayout>(R.id.parent_layout),
                        R.string.removed_from_planner,
                        Snackbar.LENGTH_SHORT
                    ).show()
                }
            } else {
                menu?.findItem(R.id.menu_planner)?.setIcon(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.add_to_planner
                    )
                )
                val plannerImageButton = view.findViewById<ImageButton>(R.id.planner)
                plannerImageButton.setImageResource(R.drawable.ic_add_to_planner)
                plannerImageButton.setOnClickListener {
                    PlannerManager.addToPlanner(item.id)
                    Snackbar.make(
                        view.findViewById<CoordinatorLayout>(R.id.parent_layout),
                        R.string.added_to_planner,
                        Snackbar.LENGTH_SHORT
                    ).setAction(R.string.see) {
                        val intent = Intent(context, PlannerActivity::class.java)
                        startActivity(intent)
                        activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                    }.show()
                }
            }
        }

        val sounds = item.multimediaList.filter { it.type == MultimediaType.SOUND && it.title.isNotEmpty() }
        if (sounds.isNotEmpty()) {
            val url = BaseTreespotApplication.manager.baseUrl + "media/get/" + sounds[0].id

            view.findViewById<AudioPlayer>(R.id.audio_player).loadOnStart { player ->
                player.loadStreamMusic(url)
            }
            view.findViewById<AudioPlayer>(R.id.audio_player).prepare(mediaManager)
            view.findViewById<FrameLayout>(R.id.audio_layout).visibility = View.VISIBLE
        }
        compositeDisposable.add(disposable)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view.findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(object :
            AppBarStateChangeListener() {
                    override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                        when (state) {
                            State.EXPANDED -> menu?.findItem(R.id.menu_planner)?.isVisible = false
                            State.COLLAPSED -> menu?.findItem(R.id.menu_planner)?.isVisible = true
                            else -> {
                                //Nothing
                            }
                        }
                    }
                })
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        this.menu = menu
        inflater?.inflate(R.menu.menu_planner, menu)
        menu?.findItem(R.id.menu_planner)?.isVisible = !hasPhoto
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.menu_planner) {
            view.findViewById<ImageButton>(R.id.planner).performClick()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @Throws(NoSuchFieldException::class)
    override fun prepareItemViews(item: Item) {

        val adapterItems = ArrayList(getInfoPagerItems(item))
        when {
            adapterItems.filter { it.available }.isEmpty() -> view.findViewById<FrameLayout>(R.id.info_pager_layout).visibility = View.GONE
            else -> {
                infoItemPager?.setInfoItems(adapterItems, item)
                (infoItemPager as HorizontalInfoPager).setBottomLayout(R.layout.info_pager_bottom_layout)
                (infoItemPager as HorizontalInfoPager).setTopLayout(R.layout.info_pager_top_layout)
                (infoItemPager as HorizontalInfoPager).setTopLayoutMargin(80, 80)
            }
        }

        prepareDescription(item.description, descriptionWebView)
        bindViews(item)
        setPhotoPager(item)
    }

    override fun onResume() {
        super.onResume()
        mediaManager.resume()
    }

    override fun onPause() {
        super.onPause()
        mediaManager.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        if ((context as AppCompatActivity).isFinishing) {
            mediaManager.finish()
        }
    }
}
