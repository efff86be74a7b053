package pl.norririo.treespot.core.newTaskSystem

import android.content.Context
import pl.norririo.treespot.core.R

/**
 * Thrown by executeTask when a connection is required but absent, and carries the localized
 * no-connection message.
 */
class NoInternetException(context: Context) : Throwable(context.getString(R.string.no_internet_connection))
