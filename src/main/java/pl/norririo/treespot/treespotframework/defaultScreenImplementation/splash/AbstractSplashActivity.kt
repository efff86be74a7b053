/*
 * Base splash screen that shows the subclass layout, attaches a hidden map view and, on each
 * start, runs the subclass start tasks on an IO thread alongside map loading. Once both finish, it
 * calls onFinished on the main thread. Database task state changes are passed to the subclass on
 * the main thread as well. All subscriptions share one CompositeDisposable, which is cleared in
 * onStop and onDestroy. delayFor lets a subclass stretch the splash to a minimum time measured
 * from onCreate.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.splash

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.zipWith
import io.reactivex.schedulers.Schedulers
import library.admistad.pl.map_library.ControlledMapView.ControlledMapView
import pl.norririo.framework.database.TreespotDatabaseManager
import pl.norririo.treespot.core.killingDetecion.KillDetector
import pl.norririo.treespot.core.taskSystem.TaskState
import pl.norririo.treespot.core_database.language.LanguageManager
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.treespotframework.R

abstract class AbstractSplashActivity : AppCompatActivity() {


    /**
     * Set in onCreate; delayFor measures elapsed time from this value.
     */
    private var startTime: Long = 0
    protected val manager = TreespotDatabaseManager
    protected val compositeDisposable = CompositeDisposable()


    abstract fun onFinished()
    abstract fun onDatabaseUpdateStateChanged(state: TaskState)
    abstract val layoutId: Int


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startTime = System.currentTimeMillis()
        setContentView(layoutId)
        // Hidden map view is attached to the layout's root so it can be initialised during the splash
        layoutInflater.inflate(R.layout.dummy_map_layout, (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) as ViewGroup)
        // Forwards the lifecycle call to the map view from the dummy layout inflated above;
        // loadMapView looks up the same id later.
        findViewById<ControlledMapView>(R.id.map_view).onCreate(savedInstanceState)

    }

    override fun onStart() {
        super.onStart()

        compositeDisposable.add(manager.currentDatabase.databaseTaskStateEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { onDatabaseUpdateStateChanged(it) }))
        KillDetector.prepare()
        LanguageManager(this)

        // Completes only when both the start tasks and map loading succeed. The error handler
        // prints the error and rethrows it, so onFinished is never called on failure.
        loadComponents()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy({
                    it.printStackTrace()
                    throw it
                }, {
                    onFinished()
                })
                .addTo(compositeDisposable)

    }

    /**
     * Runs on an IO thread inside loadComponents, so overrides may block, for example by calling
     * delayFor.
     */
    open fun initStartTasks() {}


    /**
     * The zipped pair is ignored by onStart; it only signals that both sources succeeded.
     */
    private fun loadComponents(): Single<Pair<Boolean, Boolean>> {
        return Single.create<Boolean> {
            initStartTasks()
            it.onSuccess(true)
        }
                .subscribeOn(Schedulers.io())
                .zipWith(loadMapView())

    }


    /**
     * Subscribed on the main thread because it touches views. When the router type is on, it emits
     * only after the map-ready callback; otherwise it emits at once.
     */
    private fun loadMapView(): Single<Boolean> {
        return Single.create<Boolean> { emitter ->
            if (BaseTreespotApplication.settings.databaseSettings.routerSettings.routerType.isOn())
                findViewById<ControlledMapView>(R.id.map_view).getMapAsync {
                    emitter.onSuccess(true)
                }
            else
                emitter.onSuccess(true)
        }
                .subscribeOn(AndroidSchedulers.mainThread())
    }

    /**
     * This blocks the calling thread. Example: delayFor(2000) with 500 ms elapsed sleeps 1500 ms;
     * with 2500 ms elapsed it returns at once. An interrupt ends the wait early without notice.
     */
    fun delayFor(millisecond: Int) {
        val diff = System.currentTimeMillis() - startTime
        println("DIFFERENCE $diff")
        val timeToWait = millisecond - diff

        if (timeToWait > 0) {
            try {
                Thread.sleep(timeToWait)
            } catch (e: InterruptedException) {
            }

        }
    }

    override fun onStop() {
        super.onStop()
        // clear rather than dispose keeps the container usable, so the next onStart can add new
        // subscriptions.
        compositeDisposable.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }
}
