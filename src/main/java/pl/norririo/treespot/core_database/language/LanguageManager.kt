/*
 * Keeps the app's chosen language in preferences and applies it to Android resources. Building a
 * LanguageManager reads the stored language code and applies it at once. setLanguage takes the
 * same path. setCurrentLocale swaps an unsupported code for Polish, sets the JVM default locale,
 * pushes a new Configuration to both the given context and the application context, and stores the
 * resolved code back. The resolved locale is also kept in the companion's currentLocale, which
 * every instance shares.
 */
package pl.norririo.treespot.core_database.language

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import android.support.annotation.StringDef
import android.support.v7.app.AppCompatActivity
import pl.norririo.treespot.core_database.DatabaseApplication
import pl.norririo.treespot.core_database.preferences.Preferences
import java.util.Locale

class LanguageManager(activity: AppCompatActivity) : Preferences(PREFERENCES_NAME, DatabaseApplication.application.applicationContext) {

    private val defaultLocale = Locale(Language.Pl)

    private var supportedLocales = Language.languages.map { Locale(it) }
    /**
     * Read in init and rewritten at the end of every setCurrentLocale call, so the next instance
     * starts with the last language applied.
     */
    private var localeFromMemory by StringPref(LOCALE_KEY, defaultLocale.language)

    init {
        setCurrentLocale(activity, Locale(localeFromMemory))
    }

    fun setLanguage(context: Context, @SupportedLanguages language: String) {
        setCurrentLocale(context, Locale(language))
    }

    private fun setCurrentLocale(context: Context, newCurrentLocale: Locale) {
        // Only language codes are compared, so the country part is ignored; a code outside
        // languages, such as "it", resolves to defaultLocale "pl".
        val supported = supportedLocales.any { it.language == newCurrentLocale.language }
        currentLocale = if (supported) newCurrentLocale else defaultLocale
        Locale.setDefault(currentLocale)
        val configuration = Configuration()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(LocaleList(currentLocale))
            configuration.locale = currentLocale
        } else {
            configuration.locale = currentLocale
        }
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
        // The application context is updated too, so resources read through it follow the same
        // locale; the display metrics still come from the passed context.
        DatabaseApplication.application.applicationContext.resources.updateConfiguration(configuration, context.resources.displayMetrics)
        localeFromMemory = currentLocale?.language ?: defaultLocale.language
    }

    @Retention(AnnotationRetention.SOURCE)
    @StringDef(Language.Pl, Language.En, Language.De, Language.Cz, Language.Cs, Language.Fr, Language.Ru, Language.Sk)
    annotation class SupportedLanguages

    interface Language {
        companion object {
            const val Pl = "pl"
            const val En = "en"
            const val De = "de"
            const val Cz = "cz"
            const val Cs = "cs"
            const val Fr = "fr"
            const val Ru = "ru"
            const val Sk = "sk"

            val languages = listOf(Pl, En, De, Cz, Cs, Fr, Ru, Sk)
        }
    }

    companion object {

        private const val PREFERENCES_NAME = "language_memory"
        private const val LOCALE_KEY = "locale_key"

        /**
         * Shared by all instances; null until the first LanguageManager has run setCurrentLocale.
         */
        var currentLocale: Locale? = null
    }
}
