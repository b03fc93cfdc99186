package se.caldevio.android.kotlin.screen.model

import com.google.gson.annotations.SerializedName

import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.action.Action

/**
 * Describes a Box containing a title, an optional action and an optional image.
 *
 * Data class that represents JSON and will be used by Gson for de-serialization.
 */

data class Box(val title: String? = null,
               val action: Action? = null,
               val borderWidth: Int = 0,
               val image: RemoteImage? = null,
               val cornerRadius: Int = 0,
               @SerializedName(value = "background_color")
               private val _backgroundColor: DynamicColor? = defaultBackgroundColor,
               @SerializedName(value = "border_color")
               private val _borderColor: DynamicColor? = defaultBorderColor) {

    // In case if color parsing failed set it to default one
    val backgroundColor: DynamicColor
        get() {
            // Gson can leave this field null despite the declared default, for example on an
            // explicit JSON null or an unparseable color, so readers always get a non-null color.
            return _backgroundColor ?: defaultBackgroundColor
        }

    // In case if color parsing failed set it to default one
    val borderColor: DynamicColor
        get() {
            return _borderColor ?: defaultBorderColor
        }

    companion object {

        /**
         * Background and border share the same white default, so a box with no colors shows no
         * visible border against its fill.
         */
        val defaultBackgroundColor = DynamicColor(ColorReference.white)
        val defaultBorderColor = DynamicColor(ColorReference.white)
        const val DEFAULT_BORDER_WIDTH = 0
        const val DEFAULT_CORNER_RADIUS = 0
    }
}
