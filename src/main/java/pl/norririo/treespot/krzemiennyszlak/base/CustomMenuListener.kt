package pl.norririo.treespot.krzemiennyszlak.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.google.zxing.integration.android.IntentIntegrator
import io.reactivex.rxkotlin.subscribeBy
import pl.norririo.library.location_provider_library.permission.PermissionManager
import pl.norririo.treespot.core.annotations.Generated
import pl.norririo.treespot.core.extensions.putTask
import pl.norririo.treespot.core.extensions.putTitle
import pl.norririo.treespot.core_database.types.CategoryType
import pl.norririo.treespot.core_framework.base.AbstractBaseActivity
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.extensions.startWithDefaultAnimation
import pl.norririo.treespot.core_framework.router.RouterTypePickHelper
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.screen.event.list.EventListActivity
import pl.norririo.treespot.krzemiennyszlak.screen.general.AboutAppActivity
import pl.norririo.treespot.krzemiennyszlak.screen.intro.IntroButton
import pl.norririo.treespot.krzemiennyszlak.screen.listCategory.legacy.CategoryLegacyListActivity
import pl.norririo.treespot.krzemiennyszlak.screen.map.GlobalMapActivity
import pl.norririo.treespot.krzemiennyszlak.screen.planner.PlannerActivity
import pl.norririo.treespot.krzemiennyszlak.screen.settings.SettingsActivity
import pl.norririo.treespot.krzemiennyszlak.screen.trip.list.TripListActivity
import pl.norririo.treespot.treespotframework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.treespot.treespotframework.extensions.putCategoryType
import pl.norririo.treespot.treespotframework.extensions.putMapUpdateStrategy
import pl.norririo.treespot.treespotframework.extensions.putSlug
import pl.norririo.treespot.treespotframework.extensions.startWithBundle
import pl.norririo.treespot.treespotframework.extensions.startWithCategoryType
import pl.norririo.treespot.treespotframework.navigationDrawer.MenuListener
import pl.norririo.treespot.treespotframework.taskFactories.ItemListTaskFactory

@Generated(isImplementedInPlugin = false)
class CustomMenuListener(activity: AbstractBaseActivity) : MenuListener(activity, BaseTreespotApplication.settings.introActivityClass){

    override fun initCustomViews(activityView: View, clear: Boolean) {
        super.initCustomViews(activityView, clear)
        activityView.findViewById<LinearLayout?>(R.id.drawer_qr_codes)?.let {
            it.setOnClickListener { _ ->
                PermissionManager(activity).cameraPermission
                        .subscribeBy(
                                onSuccess = {
                                    if (it)
                                        IntentIntegrator(activity).setBeepEnabled(false).initiateScan()
                                    else
                                        Toast.makeText(activity, activity.getString(R.string.msg_require_camera), Toast.LENGTH_LONG).show()
                                }
                        )
            }
        }
        activityView.findViewById<IntroButton?>(R.id.intro_qr_code)?.let {
            it.setOnClickListener { _ ->
                PermissionManager(activity).cameraPermission
                        .subscribeBy(
                                onSuccess = {
                                    if (it)
                                        IntentIntegrator(activity).setBeepEnabled(false).initiateScan()
                                    else
                                        Toast.makeText(activity, activity.getString(R.string.msg_require_camera), Toast.LENGTH_LONG).show()
                                }
                        )
            }
        }
    }

    override val onEventClick = {
        val bundle = Bundle().putCategoryType(CategoryType.EVENT).putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE, 1)
        val intent = Intent(activity, EventListActivity::class.java)
        intent.putExtras(bundle)
        activity.startWithDefaultAnimation(intent)
    }

    override val onTripClick = {
        val bundle = Bundle().putCategoryType(CategoryType.TRIP).putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE, 1)
        val intent = Intent(activity, TripListActivity::class.java)
        intent.putExtras(bundle)
        activity.startWithDefaultAnimation(intent)
    }

    override val onPlaceClick = {
        activity.startWithCategoryType(CategoryType.PLACE, CategoryLegacyListActivity::class.java)
    }

    override val onMapClick = {
        val bundle = Bundle()
                .putTask(RouterTypePickHelper.PREAPARE_GLOBAL_ROUTER)
                .putTask("SHOW_ALL_POI")
                .putTask("OBSERVE_SQL_SEGMENTS")
                .putTask("ENABLE_POI_FILTER")
                .putMapUpdateStrategy(MapUpdateStrategy.POIS)
        val intent = Intent(activity, GlobalMapActivity::class.java)
        intent.putExtras(bundle)
        activity.startWithDefaultAnimation(intent)
    }

    override val onPlannerClick = {
        activity.startWithDefaultAnimation(Intent(activity, PlannerActivity::class.java))
    }

    override val onAboutClick = {
        activity.startWithBundle(Bundle().putTitle(activity.getString(R.string.about_application)).putSlug("app-info"), AboutAppActivity::class.java)
    }

    override val onSettingsClick = {
        activity.startWithDefaultAnimation(Intent(activity, SettingsActivity::class.java))
    }
}
