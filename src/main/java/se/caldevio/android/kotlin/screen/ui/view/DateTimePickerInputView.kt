/*
 * Shows a date and/or time as text in a FrameLayout and, when tapped, opens Android date and time
 * picker dialogs. It can be configured from either a ColumnDateTimePicker or a
 * Block.DateTimePicker, and each model has its own setup, picker and update overloads. setup
 * builds the shared formatter, shows the current value and installs the click listener. A tap
 * seeds the dialogs from value, then defaultValue, then the current time; DATETIME chains the date
 * dialog into the time dialog through one shared Calendar. A confirmed choice is written back to
 * the model and reported to the listener, so setup must run before any tap.
 */
package se.caldevio.android.kotlin.screen.ui.view

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import org.joda.time.DateTime
import org.joda.time.DateTimeZone.UTC
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.R
import se.caldevio.android.databinding.ViewDatetimePickerInputBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.setXMLAttributedText
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.screen.model.blocks.Block
import se.caldevio.android.kotlin.screen.model.fivecolumn.ColumnDateTimePicker
import se.caldevio.android.kotlin.screen.model.input.InputEvent
import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent
import se.caldevio.android.kotlin.util.image.ImageLoader
import java.util.Calendar

/**
 * Input view for DateTimePicker component.
 */
class DateTimePickerInputView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), KoinComponent {

    // Passing this as the parent attaches the inflated layout directly to this FrameLayout.
    private val binding = ViewDatetimePickerInputBinding.inflate(LayoutInflater.from(context), this)

    private val appFont: AppFont by inject()
    private val imageLoader: ImageLoader by inject()
    // Assigned by whichever setup runs and read by updateContentValue when a choice is committed,
    // so a picker must never be shown before setup.
    private lateinit var dateTimeFormatter: DateTimeFormatter


    // Configures the view from a column model and applies the given layout params last; the line
    // color comes from the model's optional active and inactive colors.
    fun setup(
        content: ColumnDateTimePicker,
        inputListener: ScreenInputEvent.Listener?,
        lp: ViewGroup.LayoutParams
    ) {

        // DATE values are formatted in UTC so that a date stored as UTC midnight prints as the
        // same calendar day in any device zone; other types use the device zone.
        dateTimeFormatter = if (content.dateTimeType == ColumnDateTimePicker.Type.DATE)
            DateTimeFormat.forPattern(content.format).withZone(UTC)
        else DateTimeFormat.forPattern(content.format)

        // The expand icon is loaded and shown when the model has one, and hidden otherwise.
        content.expandIcon?.let {
            imageLoader.load(binding.expandImage, it)
            binding.expandImage.visible()
        } ?: binding.expandImage.gone()

        // With no value the text is left as is, so the placeholder hint shows.
        content.value?.let { binding.editText.setText(it.toString(dateTimeFormatter)) }
        binding.editText.hint = content.placeholder

        content.inactiveLineColor?.let { binding.bottomLine.setBackgroundColor(it.value) }
        // The line switches to the active color while a picker is open; the dismiss and cancel
        // listeners set it back.
        binding.editText.setOnClickListener {
            content.activeLineColor?.let { binding.bottomLine.setBackgroundColor(it.value) }
            // value takes precedence over defaultValue, and DATE values are read in UTC so the
            // seeded fields match the stored day; null means the dialogs start from the current
            // time.
            val dtValue: DateTime? = when {
                content.value != null && content.dateTimeType == ColumnDateTimePicker.Type.DATE -> DateTime(content.value!!, UTC)
                content.value != null -> DateTime(content.value!!)
                content.defaultValue != null && content.dateTimeType == ColumnDateTimePicker.Type.DATE -> DateTime(content.defaultValue!!, UTC)
                content.defaultValue != null -> DateTime(content.defaultValue!!)
                else -> null
            }
            // This Calendar supplies fallback fields and is also the instance the pickers fill in,
            // so a DATETIME date choice carries over into the time dialog.
            with(Calendar.getInstance()) {
                val _year = dtValue?.year ?: get(Calendar.YEAR)
                // Month is 1-based here, like Joda's monthOfYear
                val _month = dtValue?.monthOfYear ?: (get(Calendar.MONTH) + 1)
                val _day = dtValue?.dayOfMonth ?: get(Calendar.DAY_OF_MONTH)
                val _hh = dtValue?.hourOfDay ?: get(Calendar.HOUR_OF_DAY)
                val _mm = dtValue?.minuteOfHour ?: get(Calendar.MINUTE)
                // For DATETIME the callback makes the date dialog hand its Calendar to the time
                // dialog instead of committing, and isTimeOnly = false makes the bounds compare
                // full date-times.
                when (content.dateTimeType) {
                    ColumnDateTimePicker.Type.TIME -> {
                        showTimePicker(this, content, inputListener, _hh, _mm)
                    }
                    ColumnDateTimePicker.Type.DATE -> {
                        showDatePicker(this, content, inputListener, _year, _month, _day)
                    }
                    ColumnDateTimePicker.Type.DATETIME -> {
                        showDatePicker(this, content, inputListener, _year, _month, _day) { c: Calendar ->
                            showTimePicker(c, content, inputListener, _hh, _mm, false)
                        }
                    }
                }
            }
        }

        // The text style is applied on every setup call, independent of the model.
        with(binding.editText) {
            typeface = appFont.regular
            setLineSpacing(6f, 1f)
            setHintTextColor(ColorReference.inputPlaceholder)
            setTextColor(ColorReference.text)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        }

        // The label is only made visible here, never hidden, so a reused view keeps a label shown
        // by an earlier setup.
        content.label?.let {
            binding.label.apply {
                setXMLAttributedText(it)
                visible()
            }
        }

        layoutParams = lp
    }

    // Block variant of setup; it also drives the error message and error-aware line colors, and it
    // does not touch layoutParams.
    fun setup(
        blockDateTimePicker: Block.DateTimePicker,
        inputListener: ScreenInputEvent.Listener?,
    ) {
        dateTimeFormatter = if (blockDateTimePicker.dateTimeType == Block.DateTimePicker.Type.DATE)
            DateTimeFormat.forPattern(blockDateTimePicker.format).withZone(UTC)
        else DateTimeFormat.forPattern(blockDateTimePicker.format)

        blockDateTimePicker.expandIcon?.let {
            imageLoader.load(binding.expandImage, it)
            binding.expandImage.visible()
        } ?: binding.expandImage.gone()

        blockDateTimePicker.value?.let { binding.editText.setText(it.toString(dateTimeFormatter)) }
        binding.editText.hint = blockDateTimePicker.placeholder

        // Styling comes first, then the error is shown or hidden for the current state, then the
        // line gets its unfocused color.
        setupErrorMessage()
        updateError(blockDateTimePicker)
        updateBottomLineColor(false, blockDateTimePicker)
        binding.editText.setOnClickListener {
            updateBottomLineColor(true, blockDateTimePicker)
            val dtValue: DateTime? = when {
                blockDateTimePicker.value != null && blockDateTimePicker.dateTimeType == Block.DateTimePicker.Type.DATE -> DateTime(blockDateTimePicker.value!!, UTC)
                blockDateTimePicker.value != null -> DateTime(blockDateTimePicker.value!!)
                blockDateTimePicker.defaultValue != null && blockDateTimePicker.dateTimeType == Block.DateTimePicker.Type.DATE -> DateTime(blockDateTimePicker.defaultValue, UTC)
                blockDateTimePicker.defaultValue != null -> DateTime(blockDateTimePicker.defaultValue)
                else -> null
            }
            with(Calendar.getInstance()) {
                val _year = dtValue?.year ?: get(Calendar.YEAR)
                // Month is 1-based here, like Joda's monthOfYear
                val _month = dtValue?.monthOfYear ?: (get(Calendar.MONTH) + 1)
                val _day = dtValue?.dayOfMonth ?: get(Calendar.DAY_OF_MONTH)
                val _hh = dtValue?.hourOfDay ?: get(Calendar.HOUR_OF_DAY)
                val _mm = dtValue?.minuteOfHour ?: get(Calendar.MINUTE)
                when (blockDateTimePicker.dateTimeType) {
                    Block.DateTimePicker.Type.TIME -> {
                        showTimePicker(this, blockDateTimePicker, inputListener, _hh, _mm)
                    }
                    Block.DateTimePicker.Type.DATE -> {
                        showDatePicker(this, blockDateTimePicker, inputListener, _year, _month, _day)
                    }
                    Block.DateTimePicker.Type.DATETIME -> {
                        showDatePicker(this, blockDateTimePicker, inputListener, _year, _month, _day) { c: Calendar ->
                            showTimePicker(c, blockDateTimePicker, inputListener, _hh, _mm, false)
                        }
                    }
                }
            }
        }

        with(binding.editText) {
            typeface = appFont.regular
            setLineSpacing(6f, 1f)
            setHintTextColor(ColorReference.inputPlaceholder)
            setTextColor(ColorReference.text)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        }

        blockDateTimePicker.label?.let {
            binding.label.apply {
                setXMLAttributedText(it)
                visible()
            }
        }
    }

    // Commits a choice: it updates the text and the model, then notifies the listener. Clearing
    // defaultValue makes later taps seed from the chosen value.
    private fun updateContentValue(content: ColumnDateTimePicker, dateTime: DateTime, inputListener: ScreenInputEvent.Listener?) {
        binding.editText.setText(dateTime.toString(dateTimeFormatter))
        content.value = dateTime
        content.defaultValue = null
        inputListener?.onInputUpdate(InputEvent(content.inputId, content.value, false))
    }

    // Same commit for the block model, plus a refresh of the error message so it reflects the
    // model's current error state.
    private fun updateContentValue(blockDateTimePicker: Block.DateTimePicker, dateTime: DateTime, inputListener: ScreenInputEvent.Listener?) {
        binding.editText.setText(dateTime.toString(dateTimeFormatter))
        blockDateTimePicker.value = dateTime
        blockDateTimePicker.defaultValue = null
        inputListener?.onInputUpdate(InputEvent(blockDateTimePicker.inputId, blockDateTimePicker.value, false))
        updateError(blockDateTimePicker)
    }

    // Time dialog for the column model in 24-hour mode. c comes either from the tap or from the
    // date dialog, so in DATETIME mode it already holds the chosen day. maxValue is checked before
    // minValue, and a failing bound shows a toast without committing.
    private fun showTimePicker(c: Calendar, content: ColumnDateTimePicker, inputListener: ScreenInputEvent.Listener?, hh: Int, mm: Int, isTimeOnly: Boolean = true) {
        TimePickerDialog(context, R.style.DatePickerDialog, { _, hourOfDay, minute ->
            c.set(Calendar.HOUR_OF_DAY, hourOfDay)
            c.set(Calendar.MINUTE, minute)
            // Zeroing seconds and milliseconds keeps committed values on exact minutes.
            c.set(Calendar.SECOND, 0)
            c.set(Calendar.MILLISECOND, 0)
            val selectedValue = DateTime(c.time.time)
            content.maxValue?.let {
                // Time-only compares clock times alone: with max 17:00, picking 18:30 is rejected
                // whatever the dates are; otherwise the full local date-time is compared.
                val isOutBounds = if (isTimeOnly) selectedValue.toLocalTime().isAfter(it.toLocalTime()) else selectedValue.toLocalDateTime().isAfter(it.toLocalDateTime())
                if (isOutBounds) {
                    showMessageOutOfBoundsTime(content.maxTimeValueErrorMessage)
                    return@TimePickerDialog
                }
            }
            content.minValue?.let {
                val isOutBounds = if (isTimeOnly) selectedValue.toLocalTime().isBefore(it.toLocalTime()) else selectedValue.toLocalDateTime().isBefore(it.toLocalDateTime())
                if (isOutBounds) {
                    showMessageOutOfBoundsTime(content.minTimeValueErrorMessage)
                    return@TimePickerDialog
                }
            }
            updateContentValue(content, selectedValue, inputListener)
        }, hh, mm, true).apply {
            // Runs on any close, confirmed or not, restoring the inactive line color.
            setOnDismissListener { content.inactiveLineColor?.let { binding.bottomLine.setBackgroundColor(it.value) } }
            show()
        }
    }

    // Time dialog for the block model; bounds are epoch millis, and an out-of-bounds choice is
    // dropped silently with no message.
    private fun showTimePicker(c: Calendar, blockDateTimePicker: Block.DateTimePicker, inputListener: ScreenInputEvent.Listener?, hh: Int, mm: Int, isTimeOnly: Boolean = true) {
        TimePickerDialog(context, R.style.DatePickerDialog, { _, hourOfDay, minute ->
            val selectedValue = if (isTimeOnly)
                DateTime(1970, 1, 1, hourOfDay, minute) // The date part is only a placeholder when it's time only.
            else {
                c.set(Calendar.HOUR_OF_DAY, hourOfDay)
                c.set(Calendar.MINUTE, minute)
                c.set(Calendar.SECOND, 0)
                c.set(Calendar.MILLISECOND, 0)
                DateTime(c.time.time)
            }
            blockDateTimePicker.maxValue?.let { max ->
                val maxDT = DateTime(max)
                val isOutBounds = if (isTimeOnly) selectedValue.toLocalTime().isAfter(maxDT.toLocalTime()) else selectedValue.toLocalDateTime().isAfter(maxDT.toLocalDateTime())
                if (isOutBounds) return@TimePickerDialog
            }
            blockDateTimePicker.minValue?.let {
                val minDT = DateTime(it)
                val isOutBounds = if (isTimeOnly) selectedValue.toLocalTime().isBefore(minDT.toLocalTime()) else selectedValue.toLocalDateTime().isBefore(minDT.toLocalDateTime())
                if (isOutBounds) return@TimePickerDialog
            }
            updateContentValue(blockDateTimePicker, selectedValue, inputListener)
        }, hh, mm, true).apply {
            setOnDismissListener { updateBottomLineColor(false, blockDateTimePicker) }
            show()
        }
    }

    // Nothing is shown when the model has no message for that bound.
    private fun showMessageOutOfBoundsTime(message: String?) {
        if (message != null) Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    // Date dialog for the column model, always in spinner style. Without onCompleted it commits
    // the date directly; with it, it hands over the filled Calendar instead.
    private fun showDatePicker(
        c: Calendar, content: ColumnDateTimePicker, inputListener: ScreenInputEvent.Listener?,
        year: Int, month: Int, dayOfMonth: Int, onCompleted: ((Calendar) -> Unit)? = null
    ) {
        DatePickerDialog(
            context, R.style.DatePickerSpinnerDialog,
            { _, yy, mm, dd ->
                c.set(Calendar.YEAR, yy)
                c.set(Calendar.MONTH, mm)
                c.set(Calendar.DATE, dd)
                // For DATE the Calendar switches to UTC before the millis are read, matching the
                // UTC handling used for display and seeding.
                if (content.dateTimeType == ColumnDateTimePicker.Type.DATE)
                    c.timeZone = UTC.toTimeZone()
                // invoke returns Unit, which is non-null, so run executes only when onCompleted is
                // null.
                onCompleted?.invoke(c) ?: run {
                    updateContentValue(content, DateTime(c.time.time), inputListener)
                }
            },
            year, month - 1, dayOfMonth
        ).apply {
            // These limits stop the dialog from offering days outside the model's bounds.
            content.minValue?.let { datePicker.minDate = it.millis }
            content.maxValue?.let { datePicker.maxDate = it.millis }
            // In chained mode the line stays active after this dialog closes because the time
            // dialog opens next; cancel resets it in every case.
            setOnDismissListener { if (onCompleted == null) content.inactiveLineColor?.let { binding.bottomLine.setBackgroundColor(it.value) } }
            setOnCancelListener { content.inactiveLineColor?.let { binding.bottomLine.setBackgroundColor(it.value) } }
            show()
        }
    }

    // Block version of the date dialog; dateInputStyle chooses the calendar theme, and any other
    // style gets the spinner.
    private fun showDatePicker(
        c: Calendar, blockDateTimePicker: Block.DateTimePicker, inputListener: ScreenInputEvent.Listener?,
        year: Int, month: Int, dayOfMonth: Int, onCompleted: ((Calendar) -> Unit)? = null
    ) {
        val theme = if (blockDateTimePicker.dateInputStyle == Block.DateTimePicker.DateInputStyle.CALENDAR)
            R.style.DatePickerCalendarDialog
        else {
            R.style.DatePickerSpinnerDialog
        }
        DatePickerDialog(
            context, theme,
            { _, yy, mm, dd ->
                c.set(Calendar.YEAR, yy)
                c.set(Calendar.MONTH, mm)
                c.set(Calendar.DATE, dd)
                // DATE values are normalised to midnight and read in UTC, so each chosen day maps
                // to one UTC-midnight instant.
                if (blockDateTimePicker.dateTimeType == Block.DateTimePicker.Type.DATE) {
                    c.set(Calendar.HOUR_OF_DAY, 0)
                    c.set(Calendar.MINUTE, 0)
                    c.set(Calendar.SECOND, 0)
                    c.set(Calendar.MILLISECOND, 0)
                    c.timeZone = UTC.toTimeZone()
                }
                onCompleted?.invoke(c) ?: run {
                    updateContentValue(blockDateTimePicker, DateTime(c.time.time), inputListener)
                }
            },
            year, month - 1, dayOfMonth
        ).apply {
            // The block bounds are already epoch millis and go straight to the dialog.
            blockDateTimePicker.minValue?.let { datePicker.minDate = it }
            blockDateTimePicker.maxValue?.let { datePicker.maxDate = it }
            setOnDismissListener { if (onCompleted == null) updateBottomLineColor(false, blockDateTimePicker) }
            setOnCancelListener { updateBottomLineColor(false, blockDateTimePicker) }
            show()
        }
    }

    // Styles the error text in the alert color at a smaller size than the input text.
    private fun setupErrorMessage() {
        with(binding.errorMessage) {
            typeface = appFont.regular
            setTextColor(ColorReference.alert)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        }
    }

    // The message shows only when the model is in error state and has error text; otherwise it is
    // hidden.
    private fun updateError(blockDateTimePicker: Block.DateTimePicker) {
        if (blockDateTimePicker.isInErrorState && blockDateTimePicker.error != null) {
            binding.errorMessage.setText(blockDateTimePicker.error)
            binding.errorMessage.visible()
        } else {
            binding.errorMessage.gone()
        }
    }

    // The error state overrides the model colors: alert when focused, alertSecondaryPress when
    // not; without an error the model's active or inactive color is used.
    private fun updateBottomLineColor(hasFocus: Boolean, blockDateTimePicker: Block.DateTimePicker) {
        val bottomLineColor = if (hasFocus) {
            if (blockDateTimePicker.isInErrorState) ColorReference.alert else blockDateTimePicker.activeLineColor.value
        } else {
            if (blockDateTimePicker.isInErrorState) ColorReference.alertSecondaryPress else blockDateTimePicker.inactiveLineColor.value
        }
        binding.bottomLine.setBackgroundColor(bottomLineColor)
    }

}
