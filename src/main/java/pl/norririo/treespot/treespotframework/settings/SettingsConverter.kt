/*
 * Turns one cursor row with "key" and "value" columns into an entry in a SettingEntity's
 * customAttributes map.
 */
package pl.norririo.treespot.treespotframework.settings

import android.database.Cursor
import pl.norririo.treespot.core_database.converterSystem.ConverterImpl
import pl.norririo.treespot.treespotframework.entities.SettingEntity

class SettingsConverter : ConverterImpl<SettingEntity>() {

    /**
     * id is ignored; each call returns a new, empty entity.
     */
    override fun createInstance(id: Int): SettingEntity {
        return SettingEntity()
    }

    override fun getColumns(): MutableList<String> {
        return mutableListOf("key", "value")
    }

    override fun convert(cursor: Cursor, entity: SettingEntity): Int {
        var key: String? = null
        var value: String? = null
        isCorrect(getIndexes()[0]) {
            key = cursor.getString(it)
        }
        isCorrect(getIndexes()[1]) {
            value = cursor.getString(it)
        }
        // The pair is stored only when both strings were read as non-null, e.g. a null value
        // leaves the map unchanged.
        key?.apply {
            if(value != null) {
                entity.customAttributes[this] = value as String
            }
        }
        // Returns 2 whatever was read.
        return 2
    }
}
