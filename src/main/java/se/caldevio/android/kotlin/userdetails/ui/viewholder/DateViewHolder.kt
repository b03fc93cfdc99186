/*
 * Shows a date field that opens a spinner-style `DatePickerDialog` instead of a keyboard. `setup`
 * puts the display text and the current `Date` (kept in the EditText's tag) into the field.
 * Gaining focus calls `show`, which seeds the dialog from that tag. `onDateSet` turns the picked
 * day into a `Date`, redraws the field through `setup` and reports it to the listener. At most one
 * dialog is open at a time.
 */
package se.caldevio.android.kotlin.userdetails.ui.viewholder

import android.app.DatePickerDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.R
import se.caldevio.android.databinding.ViewHolderDateBinding
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.survey.question.model.TextQuestion
import se.caldevio.android.kotlin.util.DateTimeUtil
import se.caldevio.android.kotlin.util.KeyboardUtil

class DateViewHolder private constructor(
    val binding: ViewHolderDateBinding,
    var listener: Listener?
) : RecyclerView.ViewHolder(binding.root), KoinComponent, View.OnFocusChangeListener,
    DatePickerDialog.OnDateSetListener {
    interface Listener {
        fun onSelectedDate(sender: DateViewHolder, date: Date?)
    }

    /**
     * Holds the last dialog created, so `show` can tell whether one is already open.
     */
    private var dialog: DatePickerDialog? = null
    /**
     * Start time in epoch milliseconds used when the field holds no date.
     */
    private val defaultYear1980: Long = 315529200000L
    private val appFont: AppFont by inject()
    private val editText: EditText = itemView.findViewById(R.id.editText)
    private val textInputLayout: TextInputLayout = itemView.findViewById(R.id.textInputLayout)
    /**
     * Formats dates for display in the device's default locale.
     */
    private val dateFormat: DateFormat = DateFormat.getDateInstance()
    /**
     * Fixed pattern and English locale, so parsing the text built in `onDateSet` does not depend
     * on the device locale.
     */
    private val format: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

    init {
        binding.editText.typeface = appFont.regular
        binding.textInputLayout.typeface = appFont.regular
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // Example: year 2020, month 0, day 5 becomes 2020, then month 1, then day 5 joined by
        // dashes, and is parsed to a `Date` at local midnight.
        try {

            //MONTH IS FROM 0 to 11 need to add 1
            val stringDate = (year.toString() + "-" + DateTimeUtil.pad0(month + 1)
                    + "-" + DateTimeUtil.pad0(dayOfMonth))

            val date = format.parse(stringDate)

            //Display format
            setup(date, textInputLayout.hint)
            listener?.onSelectedDate(this, date)
        } catch (e: Exception) {
            // On a parse failure the error is logged and the listener is not called.
            RemoteLog.e("DateViewHolder", e.message, e)
        }
    }

    /**
     * A null date clears both the text and the tag, so the next picker opens at the fallback date.
     */
    fun setup(date: Date?, hint: CharSequence?) {
        if (date != null) {
            editText.setText(dateFormat.format(date))
        } else {
            editText.text = null
        }
        editText.tag = date
        textInputLayout.hint = hint
        editText.onFocusChangeListener = this
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (v === editText) {
            // The keyboard is hidden on any focus change, because the field is edited only through
            // the picker.
            KeyboardUtil.hideKeyboard(editText)
            if (hasFocus) {
                val tag = editText.tag
                show(if (tag is Date) tag else null)
                // Dropping focus straight away lets the next tap gain focus again and reopen the
                // picker.
                editText.clearFocus()
            }
        }
    }

    private fun show(date: Date?) {
        val dialog = dialog
        if (dialog == null || !dialog.isShowing) {
            val instance = Calendar.getInstance()
            // The calendar uses the default time zone. Its month is 0-based, which is the form
            // `DatePickerDialog` expects.
            instance.timeInMillis = date?.time ?: defaultYear1980
            val year = instance[Calendar.YEAR]
            val month = instance[Calendar.MONTH]
            val dayOfMonth = instance[Calendar.DAY_OF_MONTH]
            this.dialog = DatePickerDialog(
                itemView.context,
                R.style.DatePickerSpinnerDialog, this, year, month, dayOfMonth
            )
            this.dialog?.show()
        }
    }

    companion object {
        const val VIEW_TYPE = 61
        fun create(parent: ViewGroup, listener: Listener?): DateViewHolder {
            val binding = ViewHolderDateBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            TextQuestion.Style.TEXT.setup(binding.editText)
            return DateViewHolder(binding, listener)
        }
    }
}
