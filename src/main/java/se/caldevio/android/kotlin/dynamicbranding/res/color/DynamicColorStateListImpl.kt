/*
 * Builds fixed ColorStateList objects that map view states such as enabled, pressed, checked,
 * selected and focused onto ColorReference colors for buttons, tabs and checkboxes. Each property
 * reads ColorReference once, when the instance is constructed, and keeps those ints from then on.
 * Android uses the first state spec that matches, so the order of entries is their priority. A
 * minus sign before an attribute means that state must be absent.
 */
package se.caldevio.android.kotlin.dynamicbranding.res.color

import android.content.res.ColorStateList
import se.caldevio.android.kotlin.dynamicbranding.ColorReference

class DynamicColorStateListImpl : DynamicColorStateList {
    override val primaryButtonText: ColorStateList = ColorStateList(
        arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_enabled)
        ),
        intArrayOf(
            ColorReference.text,
            ColorReference.white
        )
    )

    override val secondaryButtonText: ColorStateList = ColorStateList(
        arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_enabled)
        ),
        intArrayOf(
            ColorReference.primaryPress,
            ColorReference.primary
        )
    )

    /**
     * Only the enabled state is listed, so a disabled view matches no entry and the list's default
     * color is used instead.
     */
    override val tertiaryButtonText: ColorStateList = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_enabled)
        ),
        intArrayOf(
            ColorReference.primary
        )
    )

    /**
     * Pressed is listed first, so it takes priority over the enabled entry. For example, state
     * {enabled, pressed} matches entry one and yields primaryPress, while {enabled} alone skips to
     * entry three and yields primary.
     */
    override val kryButtonBackground: ColorStateList = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_enabled)
        ),
        intArrayOf(
            ColorReference.primaryPress,
            ColorReference.buttonBgPrimaryDisabled,
            ColorReference.primary
        )
    )

    override val secondaryButtonBackground: ColorStateList = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_enabled)
        ),
        intArrayOf(
            ColorReference.secondaryPress,
            ColorReference.buttonBgPrimaryDisabled,
            ColorReference.secondary
        )
    )

    override val tertiaryButtonBackground: ColorStateList = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_enabled)
        ),
        intArrayOf(
            ColorReference.white
        )
    )

    /**
     * Checked icons use primary and unchecked ones use text; checkbox below differs only in its
     * unchecked color.
     */
    override val tabIcons: ColorStateList = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(-android.R.attr.state_checked)
        ),
        intArrayOf(
            ColorReference.primary,
            ColorReference.text
        )
    )

    override val checkbox: ColorStateList = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(-android.R.attr.state_checked)
        ),
        intArrayOf(
            ColorReference.primary,
            ColorReference.textSoft
        )
    )

    override val binaryButtonBackground: ColorStateList = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(android.R.attr.state_pressed)
        ),
        intArrayOf(
            ColorReference.primary,
            ColorReference.primaryPress
        )
    )

    /**
     * The three focus and press combinations and selected all give white, so white shows whenever
     * a view is focused, pressed or selected. The empty array matches any state and must stay
     * last; for example, {enabled} alone falls through to it and yields primary.
     */
    override val binaryButtonText: ColorStateList = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_focused, android.R.attr.state_pressed),
            intArrayOf(android.R.attr.state_focused, -android.R.attr.state_pressed),
            intArrayOf(-android.R.attr.state_focused, android.R.attr.state_pressed),
            intArrayOf(android.R.attr.state_selected),
            IntArray(0)
        ),
        intArrayOf(
            ColorReference.white,
            ColorReference.white,
            ColorReference.white,
            ColorReference.white,
            ColorReference.primary
        )
    )
}
