/*
 * Persists a list of ParamModel as JSON in private shared preferences, through a Moshi adapter
 * built for List<ParamModel>. setParams serialises and stores the list. getParams parses whatever
 * is stored, or the router settings' default JSON when nothing has been stored yet.
 */
package pl.norririo.framework.database.colorParams

import android.content.Context
import android.content.SharedPreferences

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.ParameterizedType

import pl.norririo.treespot.core_database.DatabaseApplication
import pl.norririo.treespot.core_database.updater.download.ParamModel

internal object ColorParamMemory {
    val type: ParameterizedType =
        Types.newParameterizedType(List::class.java, ParamModel::class.java)

    val moshi: Moshi = Moshi.Builder().build()

    val adapter: JsonAdapter<List<ParamModel>> = moshi.adapter(type)

    const val COLOR_MEMORY_NAME = "color_memory"
    val preferences: SharedPreferences =
        DatabaseApplication.application.getSharedPreferences(COLOR_MEMORY_NAME, Context.MODE_PRIVATE)

    private var params: List<ParamModel> = listOf()

    const val LIST_KEY = "list_key"

    fun setParams(p: List<ParamModel>) {
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a getParams call straight after already sees the new list.
        preferences.edit().putString(LIST_KEY, adapter.toJson(p)).apply()
        params = p
    }

    // Falls back to the default color params from the router settings when nothing is stored
    fun getParams(): List<ParamModel> {
        val list = preferences.getString(LIST_KEY, DatabaseApplication.settings.routerSettings.defaultColorParamsJson)
        // The !! throws if the stored or default JSON parses to null, for example the literal
        // null.
        return adapter.fromJson(list)!!
    }
}
