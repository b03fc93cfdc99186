/*
 * Models an input column that offers a list of items and records the chosen item's id, reporting
 * it under inputId as its form key. The object is changed in place: update stores the new
 * selection and returns the same instance, and value reads the stored id back. The default
 * selection is kept in its own field, apart from the live selection.
 */
package se.caldevio.android.kotlin.screen.model.fivecolumn

import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.screen.model.input.InputColumnContent

data class ColumnPicker(
    val inputId: String = "",
    val placeholder: String = "",
    val inactiveLineColor: DynamicColor = defaultInactiveColor,
    val activeLineColor: DynamicColor = defaultActiveColor,
    val items: List<Item> = emptyList(),
    var selectedItemId: String? = null,
    var defaultSelectedItemId: String? = null,
    val expandIcon: RemoteImage? = null,
    val label: XMLAttributedText? = null
) : ColumnContent(), InputColumnContent {

    companion object {
        /**
         * The inactive and active line colors fall back to these values when none is given.
         */
        val defaultInactiveColor: DynamicColor = DynamicColor(ColorReference.uiIdle)

        val defaultActiveColor: DynamicColor = DynamicColor(ColorReference.primary)
    }

    data class Item(val itemId: String, val title: String)

    override val key: String
        get() = inputId

    override fun value(): String? {
        return selectedItemId
    }

    override fun update(value: Any?, isToggle: Boolean): ColumnContent {
        // Any non-String value, null included, clears the selection, and isToggle is ignored.
        selectedItemId = value as? String
        return this
    }
}
