/*
 * Exposes regular, medium and bold typefaces, each resolved once through the injected AppTheme
 * when the object is constructed.
 */
package se.caldevio.android.kotlin.dynamicbranding

import android.content.Context
import android.graphics.Typeface

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AppFont(val context: Context) : KoinComponent {
    private val appTheme: AppTheme by inject()
    val regular: Typeface = appTheme.resolveFont(FontIdentifier.REGULAR)
    /**
     * semiBold is resolved with the MEDIUM identifier.
     */
    val semiBold: Typeface = appTheme.resolveFont(FontIdentifier.MEDIUM)
    val bold: Typeface = appTheme.resolveFont(FontIdentifier.BOLD)
}
