package se.caldevio.android.kotlin.launch.model

import se.caldevio.android.utils.RuntimeTypeAdapterFactory

data class ClientTheme(
        val colorPalette: ColorPalette,
        val fontStyles: FontStyles
) {
    data class ColorPalette(val colors: Map<String, String>)

    /**
     * A FontSpecification can be either based on a System font, in which case the specification
     * contains Android-specific properties, or by referencing a custom font by name.
     */
    sealed class FontSpecification {

        class System(val androidProperties: AndroidProperties) : FontSpecification() {
            class AndroidProperties(val fontFamily: String, val fontStyle: Int)
        }

        class Custom(val name: String) : FontSpecification()

        /**
         * The "type" values "system" and "custom" select the subclass; any new FontSpecification
         * subclass needs its own registerSubtype call here, or JSON naming it cannot be parsed.
         */
        companion object {

            /**
             * return a configured GSON Tree adapter factory that uses the "type"
             * field to determine what kind of class to create from JSON.
             */
            fun gsonFactory(): RuntimeTypeAdapterFactory<FontSpecification> = RuntimeTypeAdapterFactory
                    .of(FontSpecification::class.java, "type")
                    .registerSubtype(FontSpecification.System::class.java, "system")
                    .registerSubtype(FontSpecification.Custom::class.java, "custom")
        }
    }

    /**
     * Keys are style names; looking up an absent key returns null rather than a default font.
     */
    data class FontStyles(val fonts: Map<String, FontSpecification>)
}
