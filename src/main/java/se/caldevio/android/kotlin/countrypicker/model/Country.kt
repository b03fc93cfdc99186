package se.caldevio.android.kotlin.countrypicker.model

import android.content.Context
import org.json.JSONObject
import java.util.Locale

/**
 * A market the app serves, as the server names it (for example the answer of
 * /api/view/inferredcountry): an ISO country code and its display name.
 */
data class Country(
    val code: String,
    val name: String? = null
) {
    companion object {
        /**
         * Null when the object carries no country code.
         */
        fun from(json: JSONObject): Country? {
            val code = json.optString("country_code").ifEmpty { return null }
            return Country(code.uppercase(Locale.ENGLISH), json.optString("country_name").ifEmpty { null })
        }

        /**
         * The flag drawable of the country, named "flag_" and the lower-case code (flag_se); 0
         * when there is none.
         */
        fun getFlagResource(context: Context, code: String): Int =
            context.resources.getIdentifier(
                "flag_" + code.lowercase(Locale.ENGLISH), "drawable", context.packageName
            )
    }
}
