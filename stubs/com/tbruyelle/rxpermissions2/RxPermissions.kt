// Stands in for RxPermissions: asks Android for permissions and answers whether all are granted.
package com.tbruyelle.rxpermissions2

import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions(private val activity: Activity) {

    fun request(vararg permissions: String): Observable<Boolean> = Observable.defer {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED })
            Observable.just(true)
        else {
            val manager = (activity as FragmentActivity).supportFragmentManager
            val asker = manager.findFragmentByTag(TAG) as? Asker
                ?: Asker().also { manager.beginTransaction().add(it, TAG).commitNow() }
            asker.ask(arrayOf(*permissions))
        }
    }

    /** A fragment without a view that receives the answer of the system's permission dialog. */
    class Asker : Fragment() {
        private val answers = mutableMapOf<Int, PublishSubject<Boolean>>()
        private var lastCode = 0

        fun ask(permissions: Array<String>): Observable<Boolean> {
            val code = ++lastCode and 0xff
            return PublishSubject.create<Boolean>().also { answers[code] = it; requestPermissions(permissions, code) }
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            answers.remove(requestCode)?.run {
                onNext(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
                onComplete()
            }
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}
