/*
 * A base activity builds its screen from a CoreInflater in onCreate and wires the toolbar, a
 * navigation drawer or reside menu, and view-state handling. In order, onCreate sets the content
 * view, subscribes to database-update events, creates a ViewStateManager when the main view is a
 * ViewGroup, and then passes the chosen menu view to menuListener. Opening and closing the menu
 * goes through the DrawerLayout, the reside menu, or both, and menuDefaultDirection picks the
 * side. The class also forwards location requests to a lazily created provider and handles
 * foreground push messages. Three CompositeDisposables are cleared in onStop, onPause and
 * onDestroy, so a subscription added to one lives until that callback.
 */
package pl.norririo.treespot.core_framework.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBar
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.location.LocationRequest

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import pl.norririo.library.location_provider_library.location.CustomLocationProvider
import pl.norririo.library.location_provider_library.location.LocationProvider
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.treespot.core.base.AbstractPermissionActivity
import pl.norririo.treespot.core.coreInflater.CoreInflater
import pl.norririo.treespot.core.extensions.releaseOnDestroy
import pl.norririo.treespot.core.state.State
import pl.norririo.treespot.core.viewState.ViewStateManager
import pl.norririo.treespot.core.viewState.ViewStateStrategy
import pl.norririo.treespot.core_database.language.LanguageManager
import pl.norririo.treespot.core_database.updateService.UpdateFinishedGateway
import pl.norririo.treespot.core_framework.R
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.navigationDrawer.MenuListener

import pelrenex.FcmReceiverUIForeground
import pelrenex.Message

@SuppressLint("Registered")
abstract class AbstractBaseActivity : AbstractPermissionActivity(), CustomLocationProvider, FcmReceiverUIForeground {

    open val menuListener: MenuListener? = null
    abstract val inflater: CoreInflater
    open val viewStateStrategy: ViewStateStrategy? = null

    private var viewStateManager: ViewStateManager? = null
    /**
     * Created on the first location call; both location overrides delegate to it.
     */
    internal val locationProvider by lazy { LocationProvider(this) }
    abstract val layoutId: Int
    /**
     * clear() disposes the subscriptions held at that moment but leaves the container usable, so
     * work can be added again after a restart.
     */
    val onStopCompositeDisposable = CompositeDisposable()
    val onPauseCompositeDisposable = CompositeDisposable()
    /**
     * Holds the database-update subscription made in onCreate, so that subscription ends in
     * onDestroy.
     */
    var onDestroyCompositeDisposable = CompositeDisposable()
    /**
     * When false, touches skip the reside menu and its scroll margin is set to 0 on every event.
     */
    open val doDispatchResidingMenuEvent = true
    open val registerImageManager: Boolean
    open val menuDefaultDirection: Int

    init {
        // The drawer and the reside menu read this value differently: the drawer uses START only
        // for 0, and the reside menu uses the right view only for 1. With 2, for example, the
        // drawer opens at END while the reside menu uses its left view.
        menuDefaultDirection = BaseTreespotApplication.settings.menuDefaultDirection
        registerImageManager = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The instance is not kept; it is created before super.onCreate and before any view is
        // inflated.
        LanguageManager(this)
        super.onCreate(savedInstanceState)
        val view = inflater.inflate(layoutId)
        // If inflate returns null, no content view is set here.
        if (view != null) {
            setContentView(view)
        }

        manageDatabaseUpdate()
        val mainView = inflater.mainView
        if (mainView is ViewGroup) {
            // The manager is created only on this path, so onStateChange does nothing when the
            // main view is not a ViewGroup.
            prepareViewManager(viewStateStrategy)
            viewStateStrategy?.inflate(mainView, layoutInflater)
        }
        val toolbarView = inflater.toolbarView
        if (inflater.hasToolbar && toolbarView != null) {
            // This is an unchecked cast, so a toolbar view that is not a Toolbar throws
            // ClassCastException.
            val toolbar = toolbarView as Toolbar
            setSupportActionBar(toolbar)
            prepareToolbar(toolbar)
        }
        inflater.resideMenu?.setFitsSystemWindows(true)
        // Direction 1 uses the right-hand menu, any other value the left-hand one
        val drawer = if (inflater.resideMenu != null) {
            if (menuDefaultDirection == 1) {
                inflater.resideMenu?.rightMenuView
            } else {
                inflater.resideMenu?.leftMenuView
            }
        } else inflater.navigationDrawerView

        val introActivityClass = BaseTreespotApplication.settings.introActivityClass

        // Only the intro activity passes the first child of its content frame, with false, and it
        // throws if that frame has no child.
        if (javaClass == introActivityClass) {
            menuListener?.initTreespotViews(((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
                    ?: throw NullPointerException()), false)
        }
        drawer?.let { drawerNotNull ->
            menuListener?.initTreespotViews(drawerNotNull, true)
        }

        // This is a different id from the toolbar_back_button wired in prepareToolbar, and both
        // call onBackPressed.
        var drawerToggleView: View? = inflater.toolbarView?.findViewById<View>(R.id.back_button)
        drawerToggleView?.setOnClickListener { onBackPressed() }

    }

    protected open fun prepareToolbar(toolbar: Toolbar) {
        val drawerToggleView = toolbar.findViewById<ImageView>(R.id.toolbar_back_button)
        drawerToggleView?.setOnClickListener { onBackPressed() }
        val navDrawerToggleView = toolbar.findViewById<ImageView>(R.id.toolbar_menu_button)
        if (navDrawerToggleView != null) {
            // The menu button is hidden when the screen has neither a drawer nor a reside menu.
            if (!inflater.hasNavigationDrawer && !inflater.hasResideMenu) {
                navDrawerToggleView.visibility = View.GONE
            } else {
                navDrawerToggleView.setOnClickListener {
                    onMenuPressed()
                }
            }
        }
    }

    /**
     * Uses the same gravity as onMenuPressed, so it closes the drawer that the toggle opened.
     */
    fun hideDrawer() {
        if (inflater.hasNavigationDrawer) {
            val drawer = inflater.navigationDrawerView as? DrawerLayout
            val drawerGravity = loadDrawerGravity()
            drawer?.closeDrawer(drawerGravity)
        } else if (inflater.hasResideMenu) {
            inflater.resideMenu?.closeMenu()
        }
    }


    private fun loadDrawerGravity() =
            if (menuDefaultDirection == 0) Gravity.START else Gravity.END

    /**
     * The drawer and the reside menu are toggled independently, so when both exist each one flips
     * its own state.
     */
    fun onMenuPressed() {
        val drawer = inflater.navigationDrawerView as? DrawerLayout
        val resideMenu = inflater.resideMenu
        drawer?.let { drawerNotNull ->
            val gravity = loadDrawerGravity()
            if (drawerNotNull.isDrawerOpen(gravity)) {
                drawerNotNull.closeDrawer(gravity)
            } else {
                drawerNotNull.openDrawer(gravity)
            }
        }
        resideMenu?.apply {
            if (isOpened) {
                closeMenu()
            } else {
                // The raw direction value is passed straight to the reside menu.
                openMenu(menuDefaultDirection)
            }

        }
    }

    /**
     * Prefers the toolbar's own title TextView and hides the action bar title. Setting isSelected
     * lets a marquee-ellipsized title scroll. Without that view, the action bar shows the title.
     */
    open fun setActivityTitle(titleText: String, supportActionBar: ActionBar?) {
        println("SETTING ACTIVITY TITLE FOR $titleText")
        val toolbarView = inflater.toolbarView
        if (toolbarView != null) {
            val toolbarTitleTextView = toolbarView.findViewById<TextView>(R.id.toolbar_title)
            if (toolbarTitleTextView != null) {
                supportActionBar?.setDisplayShowTitleEnabled(false)
                toolbarTitleTextView.text = titleText
                toolbarTitleTextView.isSelected = true
            } else {
                supportActionBar?.setDisplayShowTitleEnabled(true)
                supportActionBar?.title = titleText
            }
        } else {
            supportActionBar?.setDisplayShowTitleEnabled(true)
            supportActionBar?.title = titleText
        }

    }

    override fun onTargetNotification(oMessage: Observable<Message>?) {
        val pushSettings = BaseTreespotApplication.settings.pushSettings
        // A null observable creates no subscription. An error is printed and ends the
        // subscription, and parsing is skipped when there is no notificationCreator.
        val disposable = oMessage?.subscribe(
                { pushSettings.notificationCreator?.parseNotificationData(it) },
                { throwable: Throwable ->
                    println("ERROR ON NOTIFICATION!")
                    throwable.printStackTrace()
                })
        disposable?.releaseOnDestroy(this)
    }

    /**
     * Accepts every key.
     */
    override fun matchesTarget(key: String?): Boolean {
        println("CHECKS")
        return true
    }

    override fun onMismatchTargetNotification(oMessage: Observable<Message>?) {
        println("MISMATCH NOTIFICATION. CHECK ABSTRACT_BASE_ACTIVITY")
    }

    private fun manageDatabaseUpdate() {
        // observeOn moves delivery to the main thread, which the Toast needs. Only the exact
        // string action_update_finished shows a message.
        onDestroyCompositeDisposable.add(
                UpdateFinishedGateway.databaseUpdateEmitter
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            if (it == "action_update_finished") {
                                Toast.makeText(this, R.string.downloaded_database, Toast.LENGTH_SHORT).show()
                            }
                        }
        )
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // When a reside menu exists, its result is returned and super is called only when the menu
        // is null.
        return if (doDispatchResidingMenuEvent) {
            inflater.resideMenu?.dispatchTouchEvent(ev) ?: super.dispatchTouchEvent(ev)
        } else {
            inflater.resideMenu?.setScrollMargin(0)
            super.dispatchTouchEvent(ev)
        }
    }

    private fun prepareViewManager(viewStateStrategy: ViewStateStrategy?) {
        viewStateManager = viewStateStrategy?.let {
            ViewStateManager(it)
        }
    }

    /**
     * This is a no-op until prepareViewManager has created a manager.
     */
    open fun onStateChange(state: State) {
        viewStateManager?.manageState(state)
    }

    override fun getLastUserLocation(): Observable<LocationState> = locationProvider.getLastUserLocation()

    override fun observeUserLocation(request: LocationRequest): Observable<LocationState> = locationProvider.observeUserLocation(request)


    override fun onStop() {
        super.onStop()
        // super runs first, and then this container's subscriptions are disposed.
        onStopCompositeDisposable.clear()
    }

    override fun onPause() {
        super.onPause()
        onPauseCompositeDisposable.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        onDestroyCompositeDisposable.clear()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The slide animation replaces the default transition for the activity being left.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }
}
