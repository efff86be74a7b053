/*
 * Each typed delegate pairs a key and a default with a SharedPreferences getter and an Editor
 * putter. Reads go straight to the file. Each write opens its own editor and applies it.
 */
package pl.norririo.treespot.core_database.preferences

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A SharedPreferences file; the delegates read and write one key of it each.
 */
open class Preferences(name: String, context: Context) {
    protected val prefs: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    /**
     * Because this is a getter, each use returns a new Editor from edit().
     */
    protected val editor: SharedPreferences.Editor get() = prefs.edit()

    inner class IntPref(key: String, default: Int) : Pref<Int>(key, default, SharedPreferences::getInt, SharedPreferences.Editor::putInt)
    inner class BoolPref(key: String, default: Boolean) : Pref<Boolean>(key, default, SharedPreferences::getBoolean, SharedPreferences.Editor::putBoolean)
    inner class LongPref(key: String, default: Long) : Pref<Long>(key, default, SharedPreferences::getLong, SharedPreferences.Editor::putLong)
    /**
     * getString may return null, and the default replaces it, so String reads never yield null.
     */
    inner class StringPref(key: String, default: String) : Pref<String>(key, default, { k, d -> getString(k, d) ?: d }, SharedPreferences.Editor::putString)

    open inner class Pref<T>(
        private val key: String,
        private val default: T,
        private val get: SharedPreferences.(String, T) -> T,
        private val put: SharedPreferences.Editor.(String, T) -> SharedPreferences.Editor
    ) : ReadWriteProperty<Any, T> {
        override fun getValue(thisRef: Any, property: KProperty<*>): T = prefs.get(key, default)

        // apply() writes to disk in the background, but a read right afterwards already sees the
        // new value.
        override fun setValue(thisRef: Any, property: KProperty<*>, value: T) = editor.put(key, value).apply()
    }
}
