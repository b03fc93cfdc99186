/*
 * Contract for turning a color name into a DynamicColor, with a fallback.
 */
package se.caldevio.android.kotlin.dynamicbranding.res.color

interface DynamicColorFactory {
    val defaultFallbackColor: DynamicColor

    fun make(name: String?): DynamicColor
}
