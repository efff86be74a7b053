/*
 * Checks the mall layer end to end on the database imported from the app's assets. Repositories
 * and SQL builders are queried directly, and minimal subclasses of the list and detail fragments
 * are added to a Robolectric activity so their rendered text can be read back. loadShippedData
 * runs before every test, but the companion's loaded flag lets the import happen only once, so all
 * tests share the database the manager objects hold. Relay results are awaited with load, and
 * screen results are awaited by idling the main looper in shown until the row texts are filled. at
 * builds the dates that the opening-hours checks evaluate.
 */
package pl.norririo.treespot.mallTreespotFramework

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.framework.database.interferer.PlannerInterferer
import pl.norririo.framework.database.sqlBuilder.mall.ArticleCategorySqlBuilder
import pl.norririo.framework.database.sqlBuilder.mall.ArticleSqlBuilder
import pl.norririo.framework.database.sqlBuilder.mall.StoreCategorySqlBuilder
import pl.norririo.framework.database.sqlBuilder.mall.StoreOpenTimeSqlBuilder
import pl.norririo.framework.database.sqlBuilder.mall.StoreSqlBuilder
import pl.norririo.library.info_pager_library.HorizontalInfoPager
import pl.norririo.treespot.core.RxRelay.BiRxRelay
import pl.norririo.treespot.core.recyclerView.normal.BaseViewHolder
import pl.norririo.treespot.core.state.State
import pl.norririo.treespot.core_database.DatabaseApplication
import pl.norririo.treespot.core_database.DatabaseInitializator
import pl.norririo.treespot.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.treespot.core_database.configuration.AbstractRouterSettings
import pl.norririo.treespot.core_database.configuration.RouterType
import pl.norririo.treespot.core_database.databaseManager.DatabaseManagerInitializator
import pl.norririo.treespot.core_database.main.DatabaseConfiguration
import pl.norririo.treespot.core_database.sqlBuilderSystem.filter.Options.FilterOption
import pl.norririo.treespot.core_database.sqlBuilderSystem.sorter.SortOption
import pl.norririo.treespot.core_database.updater.DatabaseUpdater
import pl.norririo.treespot.core_database.updater.download.Downloader
import pl.norririo.treespot.core_framework.list.BaseViewHolderManager
import pl.norririo.treespot.mallTreespotFramework.binder.BaseArticleBinder
import pl.norririo.treespot.mallTreespotFramework.binder.BaseStoreBinder
import pl.norririo.treespot.mallTreespotFramework.defaultScreenImplementation.article.AbstractArticleViewModel
import pl.norririo.treespot.mallTreespotFramework.defaultScreenImplementation.article.detail.AbstractArticleDetailFragment
import pl.norririo.treespot.mallTreespotFramework.defaultScreenImplementation.article.list.AbstractArticleListFragment
import pl.norririo.treespot.mallTreespotFramework.defaultScreenImplementation.store.detail.AbstractStoreDetailFragment
import pl.norririo.treespot.mallTreespotFramework.defaultScreenImplementation.store.list.AbstractStoreListFragment
import pl.norririo.treespot.mallTreespotFramework.defaultScreenImplementation.store.viewModel.AbstractStoreViewModel
import pl.norririo.treespot.mallTreespotFramework.defaultScreenImplementation.storeCategory.AbstractStoreCategoryViewModel
import pl.norririo.treespot.mallTreespotFramework.defaultScreenImplementation.storeCategory.FlatStoreCategoryListFragment
import pl.norririo.treespot.mallTreespotFramework.entity.Article
import pl.norririo.treespot.mallTreespotFramework.entity.OpenTime
import pl.norririo.treespot.mallTreespotFramework.entity.OpenTimeState
import pl.norririo.treespot.mallTreespotFramework.entity.Store
import pl.norririo.treespot.mallTreespotFramework.entity.StoreCategory
import pl.norririo.treespot.mallTreespotFramework.repository.ArticleCategoryRepository
import pl.norririo.treespot.mallTreespotFramework.repository.ArticleRepository
import pl.norririo.treespot.mallTreespotFramework.repository.StoreCategoryRepository
import pl.norririo.treespot.mallTreespotFramework.repository.StoreRepository
import pl.norririo.treespot.mallTreespotFramework.taskFactories.ArticleListTaskFactory
import pl.norririo.treespot.mallTreespotFramework.taskFactories.StoreListTaskFactory
import pl.norririo.treespot.treespotframework.R
import pl.norririo.treespot.treespotframework.extensions.putItemId
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MallTreespotFrameworkTest {

    /**
     * These settings go to DatabaseApplication, and their configuration list is handed separately
     * to the manager in loadShippedData, so both are initialized from the same configuration.
     */
    private object Settings : AbstractDatabaseSettings() {
        override val databaseConfigurations = listOf(DatabaseConfiguration("http://127.0.0.1:9/", interferers = mutableListOf(PlannerInterferer)))
        override val databaseManager = TreespotDatabaseManager
        override val routerSettings = object : AbstractRouterSettings() {
            override val routerType = RouterType.GPX
            override val segmentColorParamId = 2
        }
    }

    @Before
    fun loadShippedData() {
        // The Rx Android hooks are reset before every test, even when the import is skipped. This
        // stops a main thread scheduler replaced elsewhere in the run (the treespotframework tests
        // set it to trampoline) from carrying over, so results reach the main thread through its
        // looper, which shown drives.
        RxAndroidPlugins.reset()
        // The import runs only until it first succeeds: loaded is set last, so a failed or
        // timed-out import leaves it false and the next test tries again.
        if (loaded) return
        val app = RuntimeEnvironment.getApplication()
        DatabaseApplication.initialize(DatabaseInitializator(app, Settings))
        TreespotDatabaseManager.initialize(DatabaseManagerInitializator(app, Settings.databaseConfigurations))
        // The updater reads currentDatabase and baseUrl from the manager, so it is built after the
        // manager is initialized. The import runs on the io scheduler while the test thread
        // blocks, and the 30-second timeout turns a hang into an error.
        DatabaseUpdater(TreespotDatabaseManager.currentDatabase, Downloader.createForApi(TreespotDatabaseManager.baseUrl), TreespotDatabaseManager)
            .updateFromAssets().subscribeOn(Schedulers.io()).timeout(30, TimeUnit.SECONDS).blockingSubscribe()
        loaded = true
    }

    /**
     * Pushes the query into the relay and blocks for the first result. The observable is
     * subscribed only after the push, so this returns only if that observable still delivers the
     * result to a later subscriber; otherwise the timeout fails the test after 30 seconds.
     */
    private fun <A, B> BiRxRelay<A, B>.load(input: A): B = also { it.pushToRelay(input) }.observable.timeout(30, TimeUnit.SECONDS).blockingFirst()

    /**
     * Calendar months count from zero, hence month - 1. For example, at(29, 11, 9) is day 29 of
     * the eleventh month at 09:00 in the fixed year and the default time zone, which is a Sunday.
     * Seconds and milliseconds keep the current clock's values, because set does not clear them.
     */
    private fun at(day: Int, month: Int, hour: Int): Date = Calendar.getInstance().apply { set(2026, month - 1, day, hour, 0) }.time

    @Test
    fun storesComeWithTheirCategoriesFromTheDatabase() {
        // No sort is given, so the expected order is whatever order the query returns the shipped
        // rows in. Each store's categories are then loaded separately, filtered by its id and
        // ordered by sequence, so the third store yields two titles.
        val stores = StoreRepository().storeListCreator.load(StoreSqlBuilder().withName().withHasPromotions())

        assertEquals(listOf("Księgarnia Pod Kamieniem", "Kawiarnia Krzemyk", "Kino Krzemień"), stores.map { it.name })
        assertEquals(listOf(true, true, false), stores.map { it.hasPromotions })
        assertEquals(listOf(listOf("Książki i prasa"), listOf("Gastronomia"), listOf("Gastronomia", "Rozrywka")), stores.map { store ->
            StoreCategoryRepository().storeCategoryListCreator.load(StoreCategorySqlBuilder().withAll()
                .filterByStoreId { FilterOption.EQ(it, store.id) }.sortBySequence { SortOption.ASC(it) }).map { it.title } })
    }

    @Test
    fun aStoreIsOpenOrClosedByItsHoursForTheWeekdayAndDate() {
        // Builds the opening-hours query for one store and date, converts its row into a Store
        // carrying only that id, and evaluates the loaded hours at the same date. The query's
        // choice of rows and getOpenTimeState are therefore checked together.
        fun state(storeId: Int, date: Date) = OpenTime(StoreRepository().getAndConvertItem(
            StoreOpenTimeSqlBuilder().prepareOpenTime(storeId, date).buildSql(), Store(storeId)).blockingGet().openTime).getOpenTimeState(date)

        // The bookshop: 10-18 on weekdays, shut on Sundays, but open on Sundays in its December period.
        assertEquals(OpenTimeState.CURRENTLY_OPENED, state(1, at(25, 11, 12)))
        // In the fixed year, day 25 of month 11 is a Wednesday, while day 29 of month 11 and day 6
        // of month 12 are Sundays. The two Sunday noons differ only in whether the December period
        // applies.
        assertEquals(OpenTimeState.CLOSED_TODAY, state(1, at(29, 11, 12)))
        assertEquals(OpenTimeState.CURRENTLY_OPENED, state(1, at(6, 12, 12)))
        // The café has no hours of its own: the mall's, 10-20 on Sundays.
        assertEquals(OpenTimeState.WILL_BE_OPENED, state(2, at(29, 11, 9)))
    }

    @Test
    fun articlesOfAStore() {
        // Store 1 is the bookshop, and the ascending publish-date sort fixes the order. The third
        // article that loadAll shows later is left out by the store filter.
        val articles = ArticleRepository().articleListCreator.load(ArticleSqlBuilder().withAll()
            .filterByStoreId { FilterOption.EQ(it, 1) }.sortByPublishDate { SortOption.ASC(it) })

        assertEquals(listOf("Kryminały 20% taniej", "Spotkanie z autorem"), articles.map { it.title })
    }

    @Test
    fun articleCategoriesWithTheirNamesAndTheChildrenOfAParent() {
        // The two rows are written on the io scheduler through useDatabase and awaited before the
        // queries run. Category 52 is a child of 51, and both get Polish names in the translation
        // table, which is where the names asserted below come from.
        Completable.fromAction {
            TreespotDatabaseManager.currentDatabase.useDatabase { helper ->
                helper.writableDatabase.execSQL("INSERT INTO article_category (id, parent_id) VALUES (?, NULL), (?, ?)", arrayOf(51, 52, 51))
                helper.writableDatabase.execSQL("INSERT INTO article_category_translation (article_category_id, lang, name) VALUES (?, ?, ?), (?, ?, ?)",
                    arrayOf(51, "pl", "Wydarzenia", 52, "pl", "Koncerty"))
            }
        }.subscribeOn(Schedulers.io()).blockingAwait()

        // Ascending order on parent_id puts the NULL parent first, because SQLite sorts NULL
        // before any value, so 51 precedes 52. The expected list holds only these two, so the
        // query returns no other named category from the shipped data.
        assertEquals(listOf("Wydarzenia", "Koncerty"), ArticleCategoryRepository().storeCategoryListCreator
            .load(ArticleCategorySqlBuilder().withAll().sortByParentId { SortOption.ASC(it) }).map { it.name })
        // Filtering on parent 51 keeps only the child, whose id, parent id and name are checked
        // together.
        assertEquals(listOf(Triple(52, 51, "Koncerty")), ArticleCategoryRepository().storeCategoryListCreator
            .load(ArticleCategorySqlBuilder().withAll().filterByParentId { FilterOption.EQ(it, 51) }).map { Triple(it.id, it.parentId, it.name) })
    }

    // The screens, each in a minimal subclass; rows are a single text view.

    class StoreList : AbstractStoreListFragment() {
        override val viewModel = object : AbstractStoreViewModel() {}
        /**
         * This state stream never emits, so the fragment receives no state changes during the
         * test.
         */
        override val stateEmitter = Observable.never<State>()
        /**
         * Clicking a row starts this activity class, and the test reads the item id from the
         * resulting intent.
         */
        override val storeDetailActivityClass = AppCompatActivity::class.java
        /**
         * Rows are bare text views with the store_name id, filled by the real BaseStoreBinder, so
         * shown can find them by that id.
         */
        override val viewHolderManager = rows<Store>(R.id.store_name) { view, store -> BaseStoreBinder(view).bind(store) }
    }

    class ArticleList : AbstractArticleListFragment() {
        private val model = object : AbstractArticleViewModel() {}
        /**
         * This fragment takes its view model and detail class through getter functions instead of
         * properties. The model is created once per fragment, so every call returns the same
         * instance.
         */
        override fun getViewModel() = model
        override fun getArticleDetailActivityClass() = AppCompatActivity::class.java
        override val stateEmitter = Observable.never<State>()
        override val viewHolderManager = rows<Article>(R.id.article_name) { view, article -> BaseArticleBinder(view, view.context).bind(article) }
    }

    class CategoryList : FlatStoreCategoryListFragment() {
        private val model = object : AbstractStoreCategoryViewModel() {}
        override fun getViewModel() = model
        /**
         * Category rows reuse the platform's text1 id and set the title directly, without a
         * binder.
         */
        override fun getStoreCategoryViewHolderManager() = rows<StoreCategory>(android.R.id.text1) { view, category -> (view as TextView).text = category.title }
    }

    // Detail screens: the list layout plus the views their binders look up.

    class StoreDetail : AbstractStoreDetailFragment() {
        private val model = object : AbstractStoreViewModel() {}
        /**
         * Set only by onStoreLoaded; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var store: Store
        override val layoutId = R.layout.base_fragment_list
        override fun getStoreViewModel() = model
        /**
         * Uses view!!, so the binder can only be built after onCreateView has returned a view; the
         * views it looks up are the ones appended below.
         */
        override fun getStoreBinder() = BaseStoreBinder(view!!)
        /**
         * Keeps the loaded store so the test can evaluate its opening hours after the name is
         * shown.
         */
        override fun onStoreLoaded(store: Store) = super.onStoreLoaded(store).also { this.store = store }
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            (super.onCreateView(inflater, container, savedInstanceState) as ViewGroup).apply {
                addView(TextView(context).apply { id = R.id.store_name })
                // HorizontalInfoPager takes an attribute set, so an empty one is built with
                // Robolectric.
                addView(HorizontalInfoPager(context, Robolectric.buildAttributeSet().build()).apply { id = R.id.item_info_pager })
            }
    }

    class ArticleDetail : AbstractArticleDetailFragment() {
        private val model = object : AbstractArticleViewModel() {}
        override val layoutId = R.layout.base_fragment_list
        override fun getArticleViewModel() = model
        /**
         * As with the store detail, the binder reads view!! and so needs the view to exist
         * already.
         */
        override fun getArticleBinder() = BaseArticleBinder(view!!, context)
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            (super.onCreateView(inflater, container, savedInstanceState) as ViewGroup).apply {
                addView(TextView(context).apply { id = R.id.article_name })
                // A WebView for the description is added next to the title view that the test
                // reads.
                addView(WebView(context).apply { id = R.id.article_description_web_view })
            }
    }

    /**
     * JUnit makes a new test instance per test, so each test gets its own created, started and
     * resumed activity to add fragments to.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Arguments are set before the add, and commitNow runs the transaction at once, so the
     * fragment's view exists when this returns.
     */
    private fun <F : Fragment> show(fragment: F, arguments: Bundle? = null) = fragment.also {
        it.arguments = arguments
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    /** Runs the main looper until the text views of the given id show something. */
    private fun shown(fragment: Fragment, id: Int): List<String> {
        // Gives up after 30 seconds and returns whatever was found, possibly nothing, so the
        // assertion that follows reports the difference instead of the loop hanging.
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            // Runs the tasks queued on the main looper, which is where results reach the views
            // once the Rx hooks are reset.
            shadowOf(Looper.getMainLooper()).idle()
            val found = mutableListOf<String>()
            collect(fragment.view!!, id, found)
            // Because && binds tighter than ||, the loop ends either when at least one matching
            // view exists and none is empty, or when time is up. The sleep gives background
            // threads time to finish their queries.
            if (found.isNotEmpty() && found.all { it.isNotEmpty() } || System.currentTimeMillis() > end) return found
            Thread.sleep(20)
        }
    }

    /**
     * Walks depth-first, parent before children, so texts come in view-tree order; for a
     * RecyclerView, that is the order of its attached rows.
     */
    private fun collect(view: View, id: Int, into: MutableList<String>) {
        if (view.id == id && view is TextView) into += view.text.toString()
        if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it), id, into) }
    }

    @Test
    fun storeArticleAndCategoryListsShowTheShippedData() {
        val stores = show(StoreList())
        // Loads the stores of category 2. The first row is then the café, whose id is 2, which the
        // click must pass on.
        StoreListTaskFactory.loadByCategoryId.first(2, stores)
        assertEquals(listOf("Kawiarnia Krzemyk", "Kino Krzemień"), shown(stores, R.id.store_name))
        stores.view!!.findViewById<RecyclerView>(R.id.list).getChildAt(0).performClick()
        // getIntExtra falls back to 0, so a missing item_id extra fails the check instead of
        // throwing.
        assertEquals(2, shadowOf(activity).nextStartedActivity.getIntExtra("item_id", 0))

        val articles = show(ArticleList())
        // loadAll has no store filter, so a third article, not from store 1, appears between store
        // 1's two.
        ArticleListTaskFactory.loadAll.first(articles)
        assertEquals(listOf("Kryminały 20% taniej", "Kawa i ciastko za 12 zł", "Spotkanie z autorem"), shown(articles, R.id.article_name))

        val categories = show(CategoryList())
        // The category screen is given a builder directly instead of going through a task factory.
        categories.loadCategories(StoreCategorySqlBuilder().withAll().sortBySequence { SortOption.ASC(it) })
        assertEquals(listOf("Książki i prasa", "Gastronomia", "Rozrywka"), shown(categories, android.R.id.text1))
    }

    @Test
    fun storeAndArticleDetailsShowTheirItemWithTheStoresHours() {
        // putItemId(2) passes the café's id as the fragment's argument.
        val store = show(StoreDetail(), Bundle().putItemId(2))
        assertEquals(listOf("Kawiarnia Krzemyk"), shown(store, R.id.store_name))
        // Day 25 of month 11 is a Wednesday: 12:00 lies within the café's hours and 22:00 lies
        // after their end, which gives ALREADY_CLOSED instead of a closed day.
        assertEquals(OpenTimeState.CURRENTLY_OPENED, OpenTime(store.store.openTime).getOpenTimeState(at(25, 11, 12)))
        assertEquals(OpenTimeState.ALREADY_CLOSED, OpenTime(store.store.openTime).getOpenTimeState(at(25, 11, 22)))
        // The action view comes from the detail layout, and clicking it must start a dial intent.
        store.view!!.findViewById<View>(R.id.action).performClick()
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).nextStartedActivity.action)

        val article = show(ArticleDetail(), Bundle().putItemId(3))
        assertEquals(listOf("Spotkanie z autorem"), shown(article, R.id.article_name))
    }

    companion object {
        /**
         * This flag is static across test instances, so the asset import above runs once for the
         * class.
         */
        var loaded = false
    }
}

/**
 * Builds a view-holder manager whose rows are a bare TextView with the given id. The factory
 * receives a nullable parent and parent!! throws if none is given, since the row needs its
 * context. bind ignores the position and passes the row view and entity to the supplied function.
 */
private fun <T> rows(id: Int, bind: (View, T) -> Unit) = BaseViewHolderManager<T> { parent ->
    object : BaseViewHolder<T>(TextView(parent!!.context).apply { this.id = id }) {
        override fun bind(position: Int, entity: T) = bind(itemView, entity)
    }
}
