package se.caldevio.android.kotlin.screen.model.blocks

import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.Margins
import se.caldevio.android.kotlin.screen.model.Padding
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.utils.RuntimeTypeAdapterFactory

/**
 * Subclasses must override all nine properties under the same names and pass them up. Gson rejects
 * a class whose superclass declares a field with the same serialized name, so only the overriding
 * fields may be non-transient.
 */
sealed class Block(
        // Transient so Gson only sees the subclasses' own fields of the same names
        @Transient open val bgColor: DynamicColor?,
        @Transient open val horizontalLayout: LayoutMode,
        @Transient open val verticalLayout: LayoutMode,
        @Transient open val horizontalAlignment: Alignment,
        @Transient open val verticalAlignment: Alignment,
        @Transient open val margins: Margins,
        @Transient open val padding: Padding,
        @Transient open val cornerRadius: Float?,
        @Transient open val accessibility: Accessibility?
) {
    /**
     * Needs the factory from gsonFactory registered with Gson; a sealed base cannot be
     * instantiated by plain reflection.
     */
    sealed class LayoutMode {
        /**
         * Every parameter has a default, so Kotlin also generates a no-arg constructor.
         */
        data class Stretch(val weight: Int = 1) : LayoutMode()
        data class Hug(val minSize: Int) : LayoutMode()
        data class Fixed(val size: Int) : LayoutMode()
        companion object {
            // The subtype is chosen by the "type" field of the JSON object
            fun gsonFactory(): RuntimeTypeAdapterFactory<LayoutMode> = RuntimeTypeAdapterFactory.of(LayoutMode::class.java, "type")
                    .registerSubtype(Stretch::class.java, "stretch")
                    .registerSubtype(Hug::class.java, "hug")
                    .registerSubtype(Fixed::class.java, "fixed")
        }
    }

    /**
     * Its fields are the ones Gson reads and writes for the shared block properties.
     */
    data class Pdf(
            val relativeUrl: String,
            val title: String?,
            val action: Action?,
            val onLoadAction: Action?,
            val onLoadFailedAction: Action?,
            override val bgColor: DynamicColor?,
            override val horizontalLayout: LayoutMode,
            override val verticalLayout: LayoutMode,
            override val horizontalAlignment: Alignment,
            override val verticalAlignment: Alignment,
            override val margins: Margins,
            override val padding: Padding,
            override val cornerRadius: Float?,
            override val accessibility: Accessibility?
    ) : Block(bgColor, horizontalLayout, verticalLayout, horizontalAlignment, verticalAlignment, margins, padding, cornerRadius, accessibility)

}
