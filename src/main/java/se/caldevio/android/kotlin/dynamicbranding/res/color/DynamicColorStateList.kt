/*
 * Declares the color state lists exposed for button text and backgrounds, checkboxes and tab
 * icons, as read-only properties for implementations to supply.
 */
package se.caldevio.android.kotlin.dynamicbranding.res.color

import android.content.res.ColorStateList

interface DynamicColorStateList {
    val primaryButtonText: ColorStateList
    val secondaryButtonText: ColorStateList
    val tertiaryButtonText: ColorStateList
    val binaryButtonText: ColorStateList
    val secondaryButtonBackground: ColorStateList
    val tertiaryButtonBackground: ColorStateList
    val binaryButtonBackground: ColorStateList
    val checkbox: ColorStateList
    val kryButtonBackground: ColorStateList
    val tabIcons: ColorStateList
}
