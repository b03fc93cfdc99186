/*
 * Holds a date or time picker column's settings and current selection. The selection is reported
 * as epoch milliseconds through the input-content contract, and update replaces it in place on
 * this same instance.
 */
package se.caldevio.android.kotlin.screen.model.fivecolumn

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.screen.model.input.InputColumnContent

data class ColumnDateTimePicker(
    val inputId: String = "",
    var value: DateTime? = null,
    val placeholder: String? = null,
    val inactiveLineColor: DynamicColor? = null,
    val activeLineColor: DynamicColor? = null,
    val dateTimeType: Type = Type.DATE,
    val format: String = "",
    val expandIcon: RemoteImage? = null,
    var minValue: DateTime? = null,
    var maxValue: DateTime? = null,
    var defaultValue: DateTime? = null,
    var minTimeValueErrorMessage: String? = null,
    var maxTimeValueErrorMessage: String? = null,
    val label: XMLAttributedText? = null
) : ColumnContent(), InputColumnContent {

    /**
     * The input key is the inputId given at construction.
     */
    override val key: String
        get() = inputId

    /**
     * Returns the selection's epoch milliseconds, or null when nothing is selected; minValue,
     * maxValue and defaultValue play no part.
     */
    override fun value(): Long? {
        return value?.millis
    }

    override fun update(value: Any?, isToggle: Boolean): ColumnContent {
        // A null or non-DateTime argument makes this cast throw.
        this.value = value as DateTime
        return this
    }

    /**
     * Gson maps the JSON strings date, time and datetime onto these constants.
     */
    enum class Type {
        @SerializedName("date")
        DATE,
        @SerializedName("time")
        TIME,
        @SerializedName("datetime")
        DATETIME
    }
}
