/*
 * Provides a reusable settings screen: subclasses supply the background task service class and the
 * activity classes that the "about" and privacy rows open. When the view is created, the update
 * button subscribes to the background service's state stream, and it only gets a click handler in
 * the IDLE and ERROR states. That handler asks gatherTaskKeys for the checked options and starts
 * the service with a bundle of task keys plus any map extras. The checkbox and view getters look
 * the view up on each access, so they only return non-null after onCreateView has run.
 */
package pl.norririo.treespot.treespotframework.defaultScreenImplementation.settings

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.dd.processbutton.iml.ActionProcessButton
import io.reactivex.android.schedulers.AndroidSchedulers
import pl.norririo.library.location_provider_library.permission.PermissionManager
import pl.norririo.treespot.core.extensions.putTask
import pl.norririo.treespot.core.extensions.putTitle
import pl.norririo.treespot.core.extensions.putURL
import pl.norririo.treespot.core.staticFactories.IntentFactory
import pl.norririo.treespot.core.taskSystem.TaskEmitter
import pl.norririo.treespot.core.taskSystem.TaskServiceState
import pl.norririo.treespot.core_database.configuration.RouterType
import pl.norririo.treespot.core_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.extensions.startWithBundle
import pl.norririo.treespot.treespotframework.R
import pl.norririo.treespot.treespotframework.extensions.putSlug

abstract class AbstractSettingsFragment : ArgumentProcessorFragment() {

    /**
     * Open view and drawable ids let a subclass with its own layout point these lookups at other
     * views.
     */
    open val updateButtonId = R.id.update_button
    open val aboutAppViewId = R.id.about_app
    open val policyPrivacyId = R.id.policy_privacy
    open val buttonsDrawable = R.drawable.checkbox_selector_full_active
    /**
     * Class handed to IntentFactory when the update button starts the background work.
     */
    abstract val backgroundTaskServiceClass: Class<*>
    abstract val aboutAppActivityClass: Class<*>
    abstract val webViewActivityClass: Class<*>

    /**
     * Inflated by onCreateView without attaching to the container; the fragment manager adds the
     * view itself.
     */
    override val layoutId: Int
        get() = R.layout.base_settings_fragment

    /**
     * Resolved from the current view on each access; null while the fragment has no view.
     */
    val updateButton: ActionProcessButton? get() = view?.findViewById(updateButtonId) as? ActionProcessButton
    /**
     * Unlike the button, these three ids are fixed, so a subclass layout must keep them for the
     * task gathering to see its checkboxes.
     */
    val databaseCheckbox: CheckBox? get() = view?.findViewById(R.id.database_checkbox) as? CheckBox
    val photoCheckbox: CheckBox? get() = view?.findViewById(R.id.photo_checkbox) as? CheckBox
    val mapCheckbox: CheckBox? get() = view?.findViewById(R.id.maps_checkbox) as? CheckBox
    val aboutAppView: View? get() = view?.findViewById(aboutAppViewId)
    val policyPrivacyView: View? get() = view?.findViewById(policyPrivacyId)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button reads the checkbox states through gatherTaskKeys at each click.
        prepareUpdateButton(updateButton)
        prepareAboutAppView(aboutAppView)
        preparePolicyPrivacyView(policyPrivacyView)
        prepareButtons()
    }

    private fun prepareButtons() {
        // All three checkboxes share the one buttonsDrawable resource.
        databaseCheckbox?.setButtonDrawable(ContextCompat.getDrawable(context, buttonsDrawable))
        photoCheckbox?.setButtonDrawable(ContextCompat.getDrawable(context, buttonsDrawable))
        mapCheckbox?.setButtonDrawable(ContextCompat.getDrawable(context, buttonsDrawable))
        // Offline maps need storage access; uncheck the option when it is denied
        mapCheckbox?.setOnCheckedChangeListener { _, isChecked ->
            if ( isChecked ){
                // take(1) handles only the first permission result per check, so each new tick
                // asks again; an error from the stream is rethrown.
                PermissionManager(activity as FragmentActivity)
                    .externalStoragePermission
                    .take(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { permissionResult ->
                            if ( !permissionResult ) mapCheckbox?.isChecked = false },
                        { throw it }
                    )
            }
        }
    }

    /**
     * The title and URL bundle is built once here and reused on every click.
     */
    private fun preparePolicyPrivacyView(view: View?) {
        if (view != null) {
            val sendTaskBundle = Bundle()
                .putTitle(getString(R.string.policy_privacy))
                .putURL("http://company.example/polityka-prywatnosci")
            view.setOnClickListener { context.startWithBundle(sendTaskBundle, webViewActivityClass) }
        }
    }

    private fun prepareAboutAppView(view: View?) {
        if (view != null) {
            val sendTaskBundle = Bundle()
                .putTitle(getString(R.string.about_application))
                .putSlug("app-info")
            view.setOnClickListener {
                context.startWithBundle(sendTaskBundle, aboutAppActivityClass)
            }
        }
    }

    private fun prepareUpdateButton(button: ActionProcessButton?) {
        // Both click handlers below gather the keys as the checkboxes stand at the click. The map
        // task's extras written into extras go with every service start.
        val extras = Bundle()
        // A local function, so each call rereads the checkboxes and writes the map extras into the
        // shared extras bundle again.
        fun taskKeys() = gatherTaskKeys(extras,
            databaseCheckbox,
            photoCheckbox,
            mapCheckbox)
        if (button != null) {
            compositeDisposable.add(TaskEmitter.BackgroundTaskEmitter
                .serviceStateRelay
                .observable
                .subscribe { serviceState ->
                    when (serviceState) {
                        // While the service works, the button shows endless progress and ignores
                        // taps; the listener from an earlier IDLE or ERROR state stays attached
                        // but cannot fire.
                        TaskServiceState.WORKING -> {
                            button.setMode(ActionProcessButton.Mode.ENDLESS)
                            button.progress = 1
                            button.isClickable = false
                        }
                        // Resets the progress and installs a fresh click listener each time IDLE
                        // arrives.
                        TaskServiceState.IDLE -> {
                            button.progress = 0
                            button.isClickable = true
                            button.setOnClickListener {
                                // This first call already writes any map extras into extras, so
                                // the copy on the next line includes them; the loop then calls
                                // taskKeys a second time.
                                if (!taskKeys().isEmpty()) {
                                    val bundle = Bundle(extras)
                                    for (taskKey in taskKeys()) {
                                        bundle.putTask(taskKey)
                                    }
                                    context.startService(IntentFactory.createWithBundle(
                                        context,
                                        backgroundTaskServiceClass,
                                        bundle))
                                }
                            }
                        }
                        // Shows the error text and installs the same start-service listener, so
                        // the user can retry from the error state.
                        TaskServiceState.ERROR -> {
                            button.error = getString(R.string.msg_error)
                            button.progress = 0
                            button.setOnClickListener {
                                if (!taskKeys().isEmpty()) {
                                    val bundle = Bundle(extras)
                                    for (taskKey in taskKeys()) {
                                        bundle.putTask(taskKey)
                                    }
                                    context.startService(IntentFactory.createWithBundle(
                                        context,
                                        backgroundTaskServiceClass,
                                        bundle))
                                }
                            }
                        }
                    }
                })
        }

    }

    /**
     * Returns task keys in a fixed order: database, then GPX, then pictures, then map. A null
     * checkbox counts as unchecked. For example, with database and map checked and a GPX router,
     * the result is updateDatabaseTask, downloadGpxTask, downloadMapTask, and the bounds and both
     * zoom levels are put into bundle.
     */
    protected open fun gatherTaskKeys(
        bundle: Bundle,
        databaseCheckbox: CheckBox?,
        photoCheckbox: CheckBox?,
        mapCheckbox: CheckBox?
    ): List<String> {
        val taskKeys = ArrayList<String>()

        if(databaseCheckbox?.isChecked == true){
            taskKeys.add("updateDatabaseTask")
            // The GPX download is only added with the database update, and only when the
            // configured router type is GPX.
            if(BaseTreespotApplication.settings.databaseSettings.routerSettings.routerType == RouterType.GPX) taskKeys.add("downloadGpxTask")
        }

        if(photoCheckbox?.isChecked == true){
            taskKeys.add("downloadPicturesTask")
        }

        if(mapCheckbox?.isChecked == true){
            // Only the map option writes into the caller's bundle; the other options only add
            // keys.
            bundle.putParcelable(
                "offlineMapsBounds",
                BaseTreespotApplication.settings.offlineMapsBounds)
            bundle.putInt("minOfflineMapsZoom", BaseTreespotApplication.settings.minOfflineMapsZoom)
            bundle.putInt("maxOfflineMapsZoom", BaseTreespotApplication.settings.maxOfflineMapsZoom)
            taskKeys.add("downloadMapTask")
        }
        // Empty when nothing is checked, in which case the click handlers start no service.
        return taskKeys
    }
}
