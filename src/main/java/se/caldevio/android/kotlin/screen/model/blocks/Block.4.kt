package se.caldevio.android.kotlin.screen.model.blocks

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.Margins
import se.caldevio.android.kotlin.screen.model.Padding
import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.screen.model.validation.InputValidator

/**
 * Gson skips transient fields, so these base-class fields are never read or written by it; each
 * subclass's own overriding properties hold the serialized values.
 */
sealed class Block(
        @Transient open val bgColor: DynamicColor? = null,
        @Transient open val horizontalLayout: LayoutMode,
        @Transient open val verticalLayout: LayoutMode,
        @Transient open val horizontalAlignment: Alignment,
        @Transient open val verticalAlignment: Alignment,
        @Transient open val margins: Margins,
        @Transient open val padding: Padding,
        @Transient open val cornerRadius: Float? = null,
        @Transient open val accessibility: Accessibility? = null
) {

    data class DateTimePicker(
            var value: DateTime?,
            val placeholder: String?,
            val inactiveLineColor: DynamicColor,
            val activeLineColor: DynamicColor,
            val dateTimeType: Type,
            val format: String,
            val expandIcon: RemoteImage?,
            var defaultValue: DateTime?,
            val label: XMLAttributedText?,
            override val inputId: String,
            val validators: List<InputValidator.LongInputValidator>?,
            val dateInputStyle: DateInputStyle = DateInputStyle.OS_DEFAULT,
            override val bgColor: DynamicColor?,
            override val horizontalLayout: LayoutMode,
            override val verticalLayout: LayoutMode,
            override val horizontalAlignment: Alignment,
            override val verticalAlignment: Alignment,
            override val margins: Margins,
            override val padding: Padding,
            override val cornerRadius: Float?,
            override val accessibility: Accessibility?
    ) : ValidatableBlock(
            bgColor,
            horizontalLayout,
            verticalLayout,
            horizontalAlignment,
            verticalAlignment,
            margins,
            padding,
            cornerRadius,
            accessibility
    ) {
        /**
         * A null validators list means no validation.
         */
        override val inputValidators: List<InputValidator>
            get() = validators ?: emptyList()

        override val key: String
            get() = inputId

        // Selected date as epoch milliseconds
        override fun value(): Long? = value?.millis

        override fun update(value: Any?, isToggle: Boolean): Block {
            // The cast is to a non-null DateTime, so a null or a value of any other type throws
            // instead of clearing the selection. isToggle is ignored, and this block is changed in
            // place and returned.
            this.value = value as DateTime
            return this
        }

        /**
         * Uses only the first LongLowerThanInputValidator; null when validators is null or holds
         * none of that type.
         */
        val maxValue: Long?
            get() = validators?.filterIsInstance<InputValidator.LongLowerThanInputValidator>()
                    ?.takeIf { it.isNotEmpty() }?.get(0)?.maxValue

        /**
         * Uses only the first LongGreaterThanInputValidator; null when validators is null or holds
         * none of that type.
         */
        val minValue: Long?
            get() = validators?.filterIsInstance<InputValidator.LongGreaterThanInputValidator>()
                    ?.takeIf { it.isNotEmpty() }?.get(0)?.minValue

        enum class DateInputStyle {
            @SerializedName("os_default") OS_DEFAULT,
            @SerializedName("calendar") CALENDAR,
            @SerializedName("numbers") NUMBERS,
        }

        enum class Type {
            @SerializedName("date") DATE,
            @SerializedName("time") TIME,
            @SerializedName("datetime") DATETIME
        }
    }

    object EmptyBlock : Block(
            bgColor = null,
            horizontalLayout = LayoutMode.Hug(0), verticalLayout = LayoutMode.Hug(0),
            horizontalAlignment = Alignment.START, verticalAlignment = Alignment.START,
            margins = Margins(0, 0, 0, 0), padding = Padding(0, 0, 0, 0),
            cornerRadius = null, accessibility = null
    )
}
