/*
 * Builds the DynamicDrawable backgrounds at run time by tinting packaged drawable resources with
 * ColorReference colors and wrapping them in ripple or state-list drawables. The ColorStateList
 * provider, a rounded-background builder and a tinting helper come from Koin and are resolved
 * lazily. State lists are filled in order, and Android uses the first entry whose states match.
 * For that reason, wherever an empty catch-all array appears, it is added last.
 */
package se.caldevio.android.kotlin.dynamicbranding.res.drawable

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import androidx.core.content.ContextCompat.getDrawable
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.R
import se.caldevio.android.kotlin.KryApplication
import se.caldevio.android.kotlin.KryApplication.Companion.appContext
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColorStateList
import se.caldevio.android.kotlin.dynamicbranding.res.drawable.internal.DrawableUtil
import se.caldevio.android.kotlin.dynamicbranding.res.drawable.internal.InternalDrawable
import se.caldevio.android.kotlin.util.DpUtil

class DynamicDrawableImpl(val context: Context) : DynamicDrawable, KoinComponent {

    /**
     * These are resolved through Koin on first access, so the definitions only need to be
     * registered by the first drawable request.
     */
    private val internalDrawable: InternalDrawable by inject()
    private val dynamicColorStateList: DynamicColorStateList by inject()
    private val drawableUtil: DrawableUtil by inject()

    /**
     * The same color list colors the ripple and builds the rounded base. With a null mask, the
     * ripple is clipped to that base layer.
     */
    override fun primaryButtonBg(): Drawable = RippleDrawable(
        dynamicColorStateList.kryButtonBackground,
        internalDrawable.getRoundedBackground(dynamicColorStateList.kryButtonBackground),
        null
    )

    /**
     * Unlike the primary background, the base here is built from a single color rather than from
     * the state list.
     */
    override fun secondaryButtonBg(): RippleDrawable = RippleDrawable(
        dynamicColorStateList.secondaryButtonBackground,
        internalDrawable.getRoundedBackground(ColorReference.secondary),
        null
    )

    override fun tertiaryButtonBg(): RippleDrawable = RippleDrawable(
        dynamicColorStateList.tertiaryButtonBackground,
        internalDrawable.getRoundedBackground(ColorReference.white),
        null
    )

    /**
     * This is the same ripple as primaryButtonBg, with an arrow layer appended on top.
     */
    override fun nextButtonBg(): Drawable = RippleDrawable(
        dynamicColorStateList.kryButtonBackground,
        internalDrawable.getRoundedBackground(dynamicColorStateList.kryButtonBackground),
        null
    ).also { d ->
        val insetPixelRight = DpUtil.pxFromDp(KryApplication.appContext, 17)
        val arrowLength = DpUtil.pxFromDp(KryApplication.appContext, 16)
        val arrowWidth = DpUtil.pxFromDp(KryApplication.appContext, 9)
        // addLayer returns the new layer's index, which the setters below need. The arrow sits
        // vertically centered at the right edge, 17 dp in from it, 16 dp tall and 9 dp wide.
        val layerId = d.addLayer(internalDrawable.nextButtonArrow())
        d.setLayerGravity(layerId, Gravity.CENTER_VERTICAL or Gravity.RIGHT)
        d.setLayerInsetRight(layerId, insetPixelRight)
        d.setLayerHeight(layerId, arrowLength)
        d.setLayerWidth(layerId, arrowWidth)
    }

    /**
     * The checked state tints only the background layer of a layered resource with primary. The
     * unchecked resource is chosen from hasError when the drawable is built, so a change in error
     * state needs a new drawable.
     */
    override fun screenInputCheckbox(hasError: Boolean): Drawable = StateListDrawable().apply {
        addState(
            intArrayOf(android.R.attr.state_checked),
            drawableUtil.getAndTintLayer(
                R.drawable.screen_input_checkbox_checked,
                R.id.checkbox_background_layer,
                ColorReference.primary
            )
        )
        addState(
            intArrayOf(-android.R.attr.state_checked),
            getDrawable(
                appContext,
                if (hasError) R.drawable.screen_input_checkbox_unchecked_with_error
                else R.drawable.screen_input_checkbox_unchecked
            )
        )
    }

    /**
     * This follows the same pattern as screenInputCheckbox, using the radio-button resources and
     * layer id.
     */
    override fun screenInputRadioButton(hasError: Boolean): Drawable = StateListDrawable().apply {
        addState(
            intArrayOf(android.R.attr.state_checked),
            drawableUtil.getAndTintLayer(
                R.drawable.screen_input_radio_button_checked,
                R.id.radio_input_background_layer,
                ColorReference.primary
            )
        )
        addState(
            intArrayOf(-android.R.attr.state_checked),
            getDrawable(
                appContext,
                if (hasError) R.drawable.screen_input_radio_button_unchecked_with_error
                else R.drawable.screen_input_radio_button_unchecked
            )
        )
    }

    /**
     * Selected is added before pressed, so a view that is both shows the selected tint. Any other
     * state falls to the untinted rounded_corner_button.
     */
    override fun screenInputBinaryButtonBg(): Drawable = StateListDrawable().apply {
        addState(
            intArrayOf(android.R.attr.state_selected),
            drawableUtil.getAndTint(
                R.drawable.rounded_corner_button_selected,
                ColorReference.primary
            )
        )
        addState(
            intArrayOf(android.R.attr.state_pressed),
            drawableUtil.getAndTint(
                R.drawable.rounded_corner_button_pressed,
                ColorReference.primaryPress
            )
        )
        addState(
            IntArray(0),
            getDrawable(appContext, R.drawable.rounded_corner_button)
        )
    }

    override fun indicatorDotSelector(): Drawable = StateListDrawable().apply {
        addState(
            intArrayOf(android.R.attr.state_enabled),
            drawableUtil.getAndTint(R.drawable.dot_active, ColorReference.primary)
        )
        addState(
            intArrayOf(-android.R.attr.state_enabled),
            getDrawable(appContext, R.drawable.dot_inactive)
        )
    }

    override fun whiteRoundedBackground(): Drawable = internalDrawable.getRoundedBackground(ColorReference.white)

    /**
     * Only the primary line layer of the focused resource is tinted; the unfocused line is used as
     * packaged.
     */
    override fun textInputLine(): Drawable = StateListDrawable().apply {
        addState(
            intArrayOf(android.R.attr.state_focused),
            drawableUtil.getAndTintLayer(
                R.drawable.float_text_field_line_selected,
                R.id.float_text_primary_line,
                ColorReference.primary
            )
        )
        addState(
            intArrayOf(-android.R.attr.state_focused),
            getDrawable(appContext, R.drawable.float_text_field_line_unselected)
        )
    }

    /**
     * The focused border gets a 1.5 dp stroke in the secondary color. The pixel value is truncated
     * by toInt, so for example 4.5 px becomes a 4 px stroke.
     */
    override fun textAreaSelector(): Drawable = StateListDrawable().apply {
        addState(
            intArrayOf(android.R.attr.state_focused),
            drawableUtil.getAndTintStroke(
                R.drawable.text_area_selected,
                DpUtil.pxFromDp(context, 1.5f).toInt(),
                ColorReference.secondary
            )
        )
        addState(
            intArrayOf(-android.R.attr.state_focused),
            getDrawable(appContext, R.drawable.text_area_unselected)
        )
    }

    override fun scheduleSlotBackground(): Drawable = StateListDrawable().apply {
        addState(
            intArrayOf(android.R.attr.state_pressed),
            drawableUtil.getAndTint(R.drawable.schedule_slot_pressed, ColorReference.primary)
        )
        addState(
            IntArray(0),
            getDrawable(appContext, R.drawable.schedule_slot_default)
        )
    }

    /**
     * Pressed and selected share the same primary-tinted resource, and the default state reuses
     * the schedule slot resource.
     */
    override fun scheduleDayBackground(): Drawable = StateListDrawable().apply {
        addState(
            intArrayOf(android.R.attr.state_pressed),
            drawableUtil.getAndTint(R.drawable.schedule_day_pressed, ColorReference.primary)
        )
        addState(
            intArrayOf(android.R.attr.state_selected),
            drawableUtil.getAndTint(R.drawable.schedule_day_pressed, ColorReference.primary)
        )
        addState(
            IntArray(0),
            getDrawable(appContext, R.drawable.schedule_slot_default)
        )
    }

    /**
     * This returns null when the resource cannot be loaded. mutate gives this drawable its own
     * state, so setColors does not recolor other users of the same resource. Results that are not
     * gradients come back unchanged.
     */
    override fun circularPrimaryGradient() = getDrawable(
        context,
        R.drawable.doctor_calling_background
    )?.mutate()?.also { d ->
        if (d is GradientDrawable) {
            // Three evenly spaced colors place light at 0 and dark at 0.5 and 1, so the second
            // half of the gradient is solid dark.
            d.setColors(
                intArrayOf(
                    ColorReference.circularGradientLight,
                    ColorReference.circularGradientDark,
                    ColorReference.circularGradientDark
                )
            )
        }
    }

    /**
     * Both states use the same border resource, tinted primary when pressed and uiIdle otherwise.
     */
    override fun photoButtonBorder(): Drawable = StateListDrawable().apply {
        addState(
            intArrayOf(android.R.attr.state_pressed),
            drawableUtil.getAndTint(R.drawable.photo_button_border, ColorReference.primary)
        )
        addState(
            IntArray(0),
            drawableUtil.getAndTint(R.drawable.photo_button_border, ColorReference.uiIdle)
        )
    }

    /**
     * Unchecked shows the visibility icon and checked shows the visibility-off icon. The two
     * entries exclude each other, so their order does not change the result.
     */
    override fun passwordToggle(): Drawable = StateListDrawable().apply {
        addState(
            intArrayOf(-android.R.attr.state_checked),
            getDrawable(appContext, R.drawable.ic_visibility_24)
        )
        addState(
            intArrayOf(android.R.attr.state_checked),
            getDrawable(appContext, R.drawable.ic_visibility_off_24)
        )
    }
}
