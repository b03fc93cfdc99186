/*
 * Keeps the active theme's colors and typefaces in memory and stores the theme as JSON in private
 * SharedPreferences. install replaces both maps, saves the theme and marks the object ready. A
 * resolve call made before any install first reloads the saved copy. Lookups fall back to parsing
 * the key as hex or to the default typeface.
 */
package se.caldevio.android.kotlin.dynamicbranding

import android.content.Context
import android.graphics.Typeface

import androidx.core.content.edit

import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.launch.model.ClientTheme
import se.caldevio.android.kotlin.launch.model.ClientTheme.FontSpecification
import se.caldevio.android.kotlin.util.ColorsUtil

class AppThemeImpl(val context: Context) : AppTheme {
    /**
     * Stays false until an install completes. If there is no saved copy, it remains false, so
     * every resolve call tries the preferences read again.
     */
    private var initialized = false
    private val colors: MutableMap<ColorReference, Int> = mutableMapOf()
    private val typefaces: MutableMap<FontIdentifier, Typeface> = mutableMapOf()

    override fun install(theme: ClientTheme) {
        // Clearing first means keys missing from the new theme stop resolving to the old values.
        colors.clear()
        typefaces.clear()

        theme.colorPalette.colors.forEach { (key, value) ->
            val reference = ColorReference(key)
            colors[reference] = ColorsUtil.parseRgbaHex(value)
        }

        theme.fontStyles.fonts.forEach { (key, font) ->
            typefaces[FontIdentifier(key)] = createTypeface(font)
        }

        saveLocalCopy(theme)
        initialized = true
    }

    private fun saveLocalCopy(theme: ClientTheme) {
        val sharedPreferences = context.getSharedPreferences("appTheme", Context.MODE_PRIVATE)
        sharedPreferences.edit {
            putString("value", GsonInstance.default.toJson(theme))
        }
    }

    private fun installFromLocalCopy() {
        val sharedPreferences = context.getSharedPreferences("appTheme", Context.MODE_PRIVATE)
        // If no theme has been saved yet, return early and leave the maps empty.
        val json = sharedPreferences.getString("value", null) ?: return
        val theme = GsonInstance.default.fromJson(json, ClientTheme::class.java)
        install(theme)
    }

    override fun resolveColor(reference: ColorReference): Int {
        if (!initialized) {
            installFromLocalCopy()
        }
        // A key missing from the palette is parsed as a literal hex string, like the "#FFFFFF"
        // passed by ColorReference.white.
        return colors[reference] ?: reference.parseAsHex()
    }

    override fun resolveFont(identifier: FontIdentifier): Typeface {
        if (!initialized) {
            installFromLocalCopy()
        }
        return typefaces[identifier] ?: Typeface.DEFAULT
    }

    private fun createTypeface(spec: FontSpecification): Typeface {
        return when (spec) {
            is FontSpecification.System -> {
                Typeface.create(
                    spec.androidProperties.fontFamily,
                    spec.androidProperties.fontStyle
                )
            }
            is FontSpecification.Custom -> {
                try {
                    // Custom fonts load from assets/fonts/<name>.ttf. Any exception while loading
                    // falls back to the default typeface.
                    Typeface.createFromAsset(context.assets, "fonts/${spec.name}.ttf")
                } catch (e: Exception) {
                    Typeface.DEFAULT
                }
            }
        }
    }
}
