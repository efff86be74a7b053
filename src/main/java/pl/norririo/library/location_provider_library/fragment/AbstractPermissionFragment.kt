/*
 * Base fragment that supplies location code with a permission manager and a context through
 * PermissionManagerProvider.
 */
package pl.norririo.library.location_provider_library.fragment

import android.content.Context
import android.support.v4.app.Fragment
import pl.norririo.library.location_provider_library.permission.PermissionManager
import pl.norririo.library.location_provider_library.permission.PermissionManagerProvider

abstract class AbstractPermissionFragment : Fragment(), PermissionManagerProvider {

    /**
     * Built on first access from the host activity, so it must first be read while the fragment is
     * attached or activity!! throws.
     */
    val permissionRxManager by lazy { PermissionManager(activity!!) }

    override fun getPermissionManager() = permissionRxManager
    override fun getActivityContext(): Context = context
    /**
     * Throws instead of returning null when the fragment is detached.
     */
    override fun getContext() = super.getContext()!!
}
