/*
 * Wraps a color key or hex string and resolves it through the injected AppTheme each time value is
 * read, so a newly installed theme applies on the next read. A Gson adapter writes the reference
 * as its bare string and reads it back from one. The companion exposes named colors. Each of them
 * asks DynamicColorFactory for its key on every access and returns that result's value.
 */
package se.caldevio.android.kotlin.dynamicbranding

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColorFactory
import se.caldevio.android.kotlin.util.ColorsUtil

/**
 * Equality and hashCode depend only on the string, because the injected theme is not a constructor
 * property. As a result, two references with the same key find the same entry in AppThemeImpl's
 * color map.
 */
data class ColorReference(
    private val string: String
) : KoinComponent {
    // Kept out of serialization.
    @delegate:Transient
    private val appTheme: AppTheme by inject()

    /**
     * This is computed on every read rather than stored, so the result follows whichever theme is
     * installed at that moment.
     */
    val value: Int
        get() = appTheme.resolveColor(this)

    /**
     * Treats the key itself as a hex color. AppThemeImpl calls this when the palette has no entry
     * for the key.
     */
    fun parseAsHex(): Int {
        return ColorsUtil.parseRgbaHex(string)
    }

    /**
     * Gson adapter that stores a reference as a plain JSON string, for example "primary", instead
     * of an object with a string field.
     */
    class SerializerDeserializer : JsonSerializer<ColorReference>, JsonDeserializer<ColorReference> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): ColorReference {
            // Builds a new reference. Its theme is injected lazily, so the theme is not touched
            // during deserialization.
            return ColorReference(json.asString)
        }

        override fun serialize(
            src: ColorReference,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            // Writes the private key, so serialize and deserialize round-trip: "text_soft" comes
            // back as an equal reference.
            return JsonPrimitive(src.string)
        }
    }

    // region statics

    companion object : KoinComponent {
        /**
         * Injected lazily, on the first access to any companion color.
         */
        private val colorFactory: DynamicColorFactory by inject()

        /**
         * Each getter calls make on every read and caches nothing, so reads after a new theme
         * install see the new theme.
         */
        val primary: Int get() = colorFactory.make("primary").value
        val primaryPress: Int get() = colorFactory.make("primary_press").value
        val secondary: Int get() = colorFactory.make("secondary").value
        val secondaryPress: Int get() = colorFactory.make("secondary_press").value
        val alert: Int get() = colorFactory.make("alert").value
        val alertPress: Int get() = colorFactory.make("alert_press").value
        val alertSecondary: Int get() = colorFactory.make("alert_secondary").value
        val alertSecondaryPress: Int get() = colorFactory.make("alert_secondary_press").value
        val buttonBgPrimaryDisabled: Int get() = colorFactory.make("button_bg_primary_disabled").value
        val text: Int get() = colorFactory.make("text").value
        val textSoft: Int get() = colorFactory.make("text_soft").value
        val textHeadline: Int get() = colorFactory.make("text_headlines").value
        val textInverse: Int get() = colorFactory.make("text_inverse").value
        val iconInverse: Int get() = colorFactory.make("icon_inverse").value
        val actionFloatingSoft: Int get() = colorFactory.make("action_floating_soft").value
        val chevron: Int get() = colorFactory.make("chevron").value
        val uiIdle: Int get() = colorFactory.make("ui_idle").value
        val searchFieldBg: Int get() = colorFactory.make("search_field_bg").value
        val listPress: Int get() = colorFactory.make("list_press").value
        val dividerLine: Int get() = colorFactory.make("divider_line").value
        val inputPlaceholder: Int get() = colorFactory.make("input_placeholder").value
        val statusBgNotice: Int get() = colorFactory.make("status_bg_notice").value
        val statusBgAlert: Int get() = colorFactory.make("status_bg_alert").value
        val statusBar: Int get() = colorFactory.make("android_status_bar").value
        val notification: Int get() = colorFactory.make("notification").value
        val surfaceBgMain: Int get() = colorFactory.make("surface_bg_main").value
        val surfaceBgSecondary: Int get() = colorFactory.make("surface_bg_secondary").value
        /**
         * These getters pass literal hex strings where the other getters pass palette key names.
         */
        val transparent: Int get() = colorFactory.make("#00000000").value
        val white: Int get() = colorFactory.make("#FFFFFF").value
        val black: Int get() = colorFactory.make("#000000").value
        val circularGradientLight: Int get() = colorFactory.make("circular_gradient_light").value
        val circularGradientDark: Int get() = colorFactory.make("circular_gradient_dark").value
        /**
         * Fixed hex values that are not named palette keys.
         */
        val screenBackground: Int get() = colorFactory.make("#f1f6f9").value
        val datePickerTurquoise: Int get() = colorFactory.make("#cfebe7").value
    }

    // endregion
}
