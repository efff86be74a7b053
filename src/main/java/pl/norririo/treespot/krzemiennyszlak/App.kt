package pl.norririo.treespot.krzemiennyszlak

import android.content.Context

import com.crashlytics.android.Crashlytics

import io.fabric.sdk.android.Fabric

import pl.norririo.treespot.core.annotations.Generated
import pl.norririo.treespot.core.coreInflater.CoreInflater
import pl.norririo.treespot.core.extensions.isDevelop
import pl.norririo.treespot.core_framework.base.AbstractBaseActivity
import pl.norririo.treespot.core_framework.configuration.AbstractApplicationSettings
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.router.base.ControlledRouter
import pl.norririo.treespot.krzemiennyszlak.base.CustomMenuListener
import pl.norririo.treespot.krzemiennyszlak.settings.ApplicationSettings
import pl.norririo.treespot.treespotframework.router.ControlledRouterImpl

@Generated(isImplementedInPlugin = false)
class App : BaseTreespotApplication() {

    override val currentControlledRouter: ControlledRouter = ControlledRouterImpl()

    override val appSettings: AbstractApplicationSettings = ApplicationSettings
    override fun getCoreInflaterProvider(context: Context): CoreInflater {
        return CoreInflater(context)
    }

    override fun getMenuListener(activity: AbstractBaseActivity): CustomMenuListener {
        return CustomMenuListener(activity)
    }

    override fun onCreate() {
        super.onCreate()
        if (!isDevelop()) Fabric.with(this, Crashlytics())
    }
}
