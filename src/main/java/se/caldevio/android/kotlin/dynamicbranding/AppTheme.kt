/*
 * Contract for turning color references and font identifiers into values, and for installing a
 * ClientTheme.
 */
package se.caldevio.android.kotlin.dynamicbranding

import android.graphics.Typeface

import se.caldevio.android.kotlin.launch.model.ClientTheme

interface AppTheme {
    fun resolveColor(reference: ColorReference): Int
    fun resolveFont(identifier: FontIdentifier): Typeface
    fun install(theme: ClientTheme)
}
