package pl.norririo.treespot.core.extensions

import android.annotation.SuppressLint
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Information about the current internet state
 * @return: true - when internet is available; false - when internet is not available
 */
@SuppressLint("MissingPermission")
fun checkInternetConnection(): Single<Boolean> = ReactiveNetwork.checkInternetConnectivity().subscribeOn(Schedulers.io())!!
