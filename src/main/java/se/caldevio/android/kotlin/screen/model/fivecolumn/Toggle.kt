package se.caldevio.android.kotlin.screen.model.fivecolumn

import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.model.input.InputColumnContent

/**
 * A toggle view representation
 * @param active setting to true will show the toggle as active
 * @param action an optional action to do on toggle events (on/off)
 * @param inactiveColor specifies the color when not active
 * @param activeColor specifies the color when active
 */
data class Toggle(
    var active: Boolean = false,
    val action: Action? = null,
    val inactiveColor: DynamicColor = defaultInactiveColor,
    val activeColor: DynamicColor = defaultActiveColor,
    val enabled: Boolean? = null,
    val inputId: String? = null,
) : ColumnContent(), InputColumnContent {
    /**
     * The key is inputId, so a toggle built without one reports a null key.
     */
    override val key: String?
        get() = inputId
    /**
     * Only a Boolean true activates the toggle; null, "true" or 1 deactivate it, and isToggle is
     * ignored. apply mutates and returns this same instance, so equality and hash change.
     */
    override fun update(value: Any?, isToggle: Boolean): ColumnContent = apply { active = value == true }

    override fun value(): Boolean = active

    companion object {
        val defaultInactiveColor = DynamicColor(ColorReference.uiIdle)
        val defaultActiveColor = DynamicColor(ColorReference.primary)
    }
}
