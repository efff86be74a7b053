/*
 * Builds a screen's view hierarchy from layout resource ids in two phases: the with... methods
 * record which optional parts are wanted, then inflate builds them in a fixed nesting. The main
 * layout sits inside an optional base layout, with an optional toolbar first. That block goes
 * under an optional sliding panel, and the result goes under an optional drawer layout, which is
 * then outermost. Flags and layout ids live in private pairs that the has... properties read and
 * toggle. inflate exposes the built views through public fields and sets the activity content
 * itself when a reside menu exists and the context is an activity.
 */
package pl.norririo.treespot.core.coreInflater

import android.content.Context
import android.support.annotation.LayoutRes
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import pl.norririo.library.residingmenu.CustomResideMenu
import pl.norririo.treespot.core.extensions.isPortrait
import pl.norririo.treespot.core.views.fullScreenAware.FullScreenAwareSlidingPanel

class CoreInflater (private val context: Context){

    /**
     * Each has... setter toggles only the Boolean and leaves the stored ids alone. Setting it true
     * after false reuses the ids from the last with... call, or 0 if there was none.
     */
    var hasNavigationDrawer: Boolean
        get() = navigationDrawer.first
        set(value: Boolean) { navigationDrawer = navigationDrawer.copy(first = value) }

    var hasToolbar: Boolean
        get() = toolbar.first
        set(value: Boolean) { toolbar = toolbar.copy(first = value) }

    var hasSlidingPanel: Boolean
        get() = slidingPanel.first
        set(value: Boolean) { slidingPanel = slidingPanel.copy(first = value) }

    /**
     * Derived from resideMenu: false drops the menu and true changes nothing. A menu comes only
     * from withResidingMenu or direct assignment.
     */
    var hasResideMenu: Boolean
        get() = resideMenu != null
        set(value: Boolean) { if(!value) resideMenu = null }

    var hasBaseLayout: Boolean
        get() = baseLayout.first
        set(value: Boolean) { baseLayout = baseLayout.copy(first = value) }

    private val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Holds the flag plus the outer layout id and the content layout id placed inside it;
     * navigationDrawer uses the same shape.
     */
    private var slidingPanel: Pair<Boolean, Pair<Int, Int>> = false to (0 to 0)

    private var navigationDrawer: Pair<Boolean, Pair<Int, Int>> = false to (0 to 0)

    private var toolbar: Pair<Boolean, Int> = false to 0

    private var baseLayout: Pair<Boolean, Int> = false to 0

    var resideMenu: CustomResideMenu? = null

    var toolbarView: View? = null

    var navigationDrawerView: ViewGroup? = null

    var slidingPanelView: FullScreenAwareSlidingPanel? = null

    var baseView: ViewGroup? = null

    var mainView: ViewGroup? = null

    /**
     * Builds the menu only for an AppCompatActivity in portrait; otherwise resideMenu keeps its
     * previous value. A value of -1 means no layout or background was given.
     */
    fun withResidingMenu(leftLayout: Int = -1, menuLayout: Int = -1,
                         background: Int = -1, drawerScale: Float = .5f): CoreInflater {

        if (context is AppCompatActivity && context.isPortrait()) {
            resideMenu = CustomResideMenu(context, leftLayout, menuLayout).apply {
                setScrollMargin(100)
                setScaleValue(drawerScale)
                if (background != -1) setMenuBackground(background)
                // disable swiping towards a side that has no menu layout
                if (leftLayout == -1) setSwipeDirectionDisable(0)
                if (menuLayout == -1) setSwipeDirectionDisable(1)
            }
        }
        return this
    }

    fun withBaseLayout(@LayoutRes baseLayoutId: Int) : CoreInflater {
        this.baseLayout = true to baseLayoutId
        return this
    }

    fun withSlidingPanel(@LayoutRes slidingPanelLayout: Int,
                         @LayoutRes slidingPanelContent: Int) : CoreInflater {
        this.slidingPanel = true to (slidingPanelLayout to slidingPanelContent)
        return this
    }

    fun withNavigationDrawer(@LayoutRes drawerLayout: Int,
                             @LayoutRes drawerContent: Int): CoreInflater {
        this.navigationDrawer = true to (drawerLayout to drawerContent)
        return this
    }

    fun withToolbar(@LayoutRes toolbarLayout: Int): CoreInflater{
        this.toolbar = true to toolbarLayout
        return this
    }

    fun inflate(@LayoutRes mainLayout: Int): ViewGroup? {
        val result: ViewGroup? = null
        // With a base layout, the main layout is inflated into it; without one, the main content
        // itself becomes the base view.
        this.baseView = (if(baseLayout.first) {
            val baseLayout = layoutInflater.inflate(baseLayout.second, null) as ViewGroup
            mainView = createMainContent(baseLayout, toolbar, mainLayout)
            baseLayout } else {
            mainView = createMainContent(null, toolbar, mainLayout)
            mainView
            })!!

        val mainResultView: ViewGroup? = if (navigationDrawer.first){
            // result is null here, so addOrSetRoot returns the drawer layout itself as the new
            // root.
            val drawerLayout = addOrSetRoot (result, createDrawerLayout(navigationDrawer.second))
            this.navigationDrawerView = drawerLayout
            drawerLayout
        } else { result }

        val slidingPanelView: ViewGroup? = if (slidingPanel.first){
            val slidingPanelLayout = createSlidingPanel(slidingPanel.second)
            // Index 0 puts the base view ahead of the panel content that createSlidingPanel
            // appended.
            slidingPanelLayout.addView(this.baseView, 0)
            // If a drawer exists, the panel goes at its index 0, before the drawer content, and
            // the drawer stays the root.
            val slidingPanelView = addOrSetRoot (mainResultView, slidingPanelLayout)
            this.slidingPanelView = slidingPanelLayout as FullScreenAwareSlidingPanel
            slidingPanelView
        } else
        { addOrSetRoot (mainResultView, baseView!!) }

        // With a reside menu, the root becomes the activity's content directly and null is
        // returned; otherwise the caller receives the root to place.
        return if (resideMenu != null && context is AppCompatActivity) {
            context.setContentView(slidingPanelView)
            resideMenu?.attachToActivity(context)
            null
        } else {
            slidingPanelView
        }
    }

    private fun createMainContent(baseView: ViewGroup?, toolbar: Pair<Boolean, Int>,
                                  mainLayout:Int): ViewGroup{
        // LayoutInflater returns the passed root itself. So with a base layout, mainContent is
        // that base layout and the toolbar lands at its index 0.
        val mainContent : ViewGroup = layoutInflater.inflate(mainLayout, baseView) as ViewGroup
        if (toolbar.first) mainContent.addView(
                createToolbar(toolbar.second, mainContent).also { toolbarView = it }, 0)
        return mainContent
    }

    private fun createToolbar(second: Int, mainContent: ViewGroup): View {
        // Passing mainContent without attaching gives the toolbar parent-based layout params,
        // while createMainContent chooses its index.
        return layoutInflater.inflate(second, mainContent, false)
    }

    private fun createDrawerLayout(second: Pair<Int, Int>): ViewGroup {
        val drawerContent = layoutInflater.inflate(second.first, null) as ViewGroup
        layoutInflater.inflate(second.second, drawerContent, true)
        return drawerContent
    }

    private fun createSlidingPanel(second: Pair<Int, Int>): ViewGroup{
        val slidingPanelLayout = layoutInflater.inflate(second.first, null) as ViewGroup
        // The content is inflated against the panel for layout params, then appended as its last
        // child.
        slidingPanelLayout.addView(layoutInflater.inflate(second.second, slidingPanelLayout, false))
        return slidingPanelLayout
    }

    /**
     * Example: a null root returns viewGroup; a root with 2 children and asLast true gets
     * viewGroup at index 2 and is returned.
     */
    private fun addOrSetRoot(rootLayout: ViewGroup?, viewGroup: ViewGroup,
                             position: Int = 0, asLast: Boolean = false): ViewGroup? {
        return if (rootLayout == null) {
            viewGroup
        } else {
            rootLayout.addView(viewGroup, if (asLast) rootLayout.childCount else position)
            rootLayout
        }
    }
}
