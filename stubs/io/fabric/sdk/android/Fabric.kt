// Stands in for Fabric: starts the given kits.
package io.fabric.sdk.android

import android.content.Context
import com.crashlytics.android.Crashlytics

object Fabric {
    @JvmStatic
    fun with(context: Context, vararg kits: Crashlytics) = kits.forEach { it.start() }
}
