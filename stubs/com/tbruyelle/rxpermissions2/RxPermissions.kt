// Stands in for RxPermissions: asks Android for permissions and answers whether all are granted.
package com.tbruyelle.rxpermissions2

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import io.reactivex.Observable
import io.reactivex.subjects.AsyncSubject

class RxPermissions(private val activity: Activity) {

    private val asker by lazy {
        val manager = (activity as FragmentActivity).supportFragmentManager
        manager.findFragmentByTag(TAG) as? Asker ?: Asker().also { manager.beginTransaction().add(it, TAG).commitAllowingStateLoss() }
    }

    /** Adds the asking fragment now (on the caller's thread, the main one); asks when subscribed, unless all are granted. */
    fun request(vararg permissions: String): Observable<Boolean> {
        val asker = asker
        return Observable.defer {
            if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED })
                Observable.just(true)
            else asker.ask(arrayOf(*permissions))
        }
    }

    /** A fragment without a view that receives the answer of the system's permission dialog. */
    class Asker : Fragment() {
        /** One pending answer for each set of permissions, kept for subscribers that come after it. */
        private val answers = mutableMapOf<List<String>, AsyncSubject<Boolean>>()
        private val codes = mutableMapOf<Int, List<String>>()
        private var lastCode = 0

        fun ask(permissions: Array<String>): Observable<Boolean> = synchronized(answers) {
            answers.getOrPut(permissions.toList()) {
                val code = ++lastCode and 0xff
                codes[code] = permissions.toList()
                // Posted after the transaction that adds this fragment, so it is attached when it asks.
                Handler(Looper.getMainLooper()).post { requestPermissions(permissions, code) }
                AsyncSubject.create()
            }
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            synchronized(answers) { codes.remove(requestCode)?.let { answers.remove(it) } }?.run {
                onNext(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
                onComplete()
            }
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}
