/*
 * Serves UI strings from a language table stored as JSON text in DefaultStorage, keyed first by
 * language code and then by string key. It is offered to Koin as a single instance through
 * getModule.
 */
package se.caldevio.android.kotlin.util

import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.module.Module
import se.caldevio.android.kotlin.storage.DefaultStorage

class Language: KoinComponent {

    companion object {
        const val DEFAULT_LANGUAGE = "en"

        private val module = org.koin.dsl.module {
            single { Language() }
        }

        fun getModule(): Module = module
    }

    private val defaultStorage: DefaultStorage by inject()

    private fun getAllLanguages() =
            try {
                // Unparseable stored text gives an empty table rather than an exception.
                JSONObject(defaultStorage.getAllLanguages())
            } catch (e: JSONException) {
                JSONObject()
            }

    private fun getCurrentLanguage(): JSONObject =
            getSelectedLanguageKey()?.run {
                // getJSONObject throws when the selected code is absent from the table.
                // getString's catch turns that into an empty string.
                getAllLanguages().getJSONObject(this)
            } ?: JSONObject()

    fun getSelectedLanguageKey(): String? = defaultStorage.getSelectedLanguage()

    fun saveLanguage(languages: JSONObject) {
        defaultStorage.setAllLanguages(languages.toString())
    }
    fun setLanguage(selectedLanguageCode: String?) {
        defaultStorage.setSelectedLanguage(selectedLanguageCode)
    }

    /**
     * A null key, missing key, missing language or any lookup error all return an empty string.
     */
    fun getString(key: String?): String = try {
        key?.let { getCurrentLanguage().getString(it) } ?: ""
    } catch (e: Exception) {
        ""
    }

    fun clear() {
        defaultStorage.clearLanguages()
    }
}
