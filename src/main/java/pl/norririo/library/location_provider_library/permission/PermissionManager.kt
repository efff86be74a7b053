/*
 * Wraps RxPermissions around one FragmentActivity so that location, storage and camera permission
 * requests come back as reactive streams of grant results.
 */
package pl.norririo.library.location_provider_library.permission

import android.Manifest
import android.support.v4.app.FragmentActivity

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable
import io.reactivex.Single

class PermissionManager(private val activity: FragmentActivity) {
    /**
     * Built lazily on first use and then reused for every request.
     */
    val rxPermissions: RxPermissions by lazy {
        RxPermissions(activity)
    }

    fun getLocationPermission(): Observable<Boolean> = rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    val externalStoragePermission: Observable<Boolean> get() = rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * firstOrError keeps only the first emitted result, and an empty stream becomes an error.
     */
    val cameraPermission: Single<Boolean> get() = rxPermissions.request(Manifest.permission.CAMERA).firstOrError()
}
