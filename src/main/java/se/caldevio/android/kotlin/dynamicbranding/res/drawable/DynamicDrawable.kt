/*
 * Declares the drawables a branded UI asks for: button, input, indicator, text field, schedule,
 * gradient, photo and password-toggle backgrounds. The checkbox and radio variants take an error
 * flag that defaults to false, and only the gradient may return null.
 */
package se.caldevio.android.kotlin.dynamicbranding.res.drawable

import android.graphics.drawable.Drawable

interface DynamicDrawable {
    fun primaryButtonBg(): Drawable
    fun secondaryButtonBg(): Drawable
    fun tertiaryButtonBg(): Drawable

    fun nextButtonBg(): Drawable
    fun screenInputCheckbox(hasError: Boolean = false): Drawable
    fun screenInputRadioButton(hasError: Boolean = false): Drawable
    fun screenInputBinaryButtonBg(): Drawable
    fun indicatorDotSelector(): Drawable

    fun whiteRoundedBackground(): Drawable
    fun textInputLine(): Drawable
    fun textAreaSelector(): Drawable
    fun scheduleSlotBackground(): Drawable
    fun scheduleDayBackground(): Drawable
    fun circularPrimaryGradient(): Drawable?
    fun photoButtonBorder(): Drawable
    fun passwordToggle(): Drawable
}
