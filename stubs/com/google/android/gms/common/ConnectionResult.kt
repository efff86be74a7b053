// Stands in for Google Play services' ConnectionResult: the result codes of its checks.
package com.google.android.gms.common

object ConnectionResult {
    const val SUCCESS = 0
}
