/*
 * Gives each subclass a PermissionManager, created on first request and then reused. The activity
 * itself is returned as the context that PermissionManagerProvider asks for.
 */
package pl.norririo.treespot.core.base

import android.content.Context
import android.support.v7.app.AppCompatActivity
import pl.norririo.library.location_provider_library.permission.PermissionManager
import pl.norririo.library.location_provider_library.permission.PermissionManagerProvider

abstract class AbstractPermissionActivity : AppCompatActivity(), PermissionManagerProvider {

    private val permissionRxManager by lazy { PermissionManager(this) }

    override fun getPermissionManager(): PermissionManager? = permissionRxManager

    override fun getActivityContext(): Context = this
}
