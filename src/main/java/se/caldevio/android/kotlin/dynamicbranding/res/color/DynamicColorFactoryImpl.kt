/*
 * Builds DynamicColor values by resolving names against the injected AppTheme, falling back to a
 * transparent color.
 */
package se.caldevio.android.kotlin.dynamicbranding.res.color

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.kotlin.dynamicbranding.AppTheme
import se.caldevio.android.kotlin.dynamicbranding.ColorReference

internal class DynamicColorFactoryImpl : DynamicColorFactory, KoinComponent {
    private val appTheme by inject<AppTheme>()

    override val defaultFallbackColor: DynamicColor
        get() = DynamicColor(ColorReference.transparent)

    override fun make(name: String?): DynamicColor {
        // Null and empty names skip the theme lookup and return the fallback, so appTheme is not
        // resolved for them.
        return if (!name.isNullOrEmpty()) {
            DynamicColor(appTheme.resolveColor(ColorReference(name)))
        } else {
            defaultFallbackColor
        }
    }
}
