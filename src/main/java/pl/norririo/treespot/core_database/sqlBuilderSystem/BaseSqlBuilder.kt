package pl.norririo.treespot.core_database.sqlBuilderSystem

import pl.norririo.treespot.core_database.DatabaseApplication
import pl.norririo.treespot.core_database.language.LanguageManager
import pl.norririo.treespot.core_database.sqlBuilderSystem.sqlBuilder.SqlBuilder

/**
 * Builders read translations in the language LanguageManager set, else the settings' default locale.
 */
abstract class BaseSqlBuilder : SqlBuilder() {
    override var language: String = (LanguageManager.currentLocale ?: DatabaseApplication.settings.defaultLocale).language
}
