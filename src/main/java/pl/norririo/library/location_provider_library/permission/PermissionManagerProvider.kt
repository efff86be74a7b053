package pl.norririo.library.location_provider_library.permission

import android.content.Context

/**
 * Gives LocationProvider a context and, where one can be asked, a permission manager; without
 * one, permissions count as granted.
 */
interface PermissionManagerProvider {
    fun getActivityContext(): Context
    fun getPermissionManager(): PermissionManager?
}
