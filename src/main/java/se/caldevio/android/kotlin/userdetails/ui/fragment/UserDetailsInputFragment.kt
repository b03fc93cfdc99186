/*
 * Shows a form as a vertical list in which row 0 is a header with the form's title and subtitle
 * and each later row is one form field, its row kind chosen from the field's FieldType. The
 * fragment hosts the adapter and also listens to the row view holders. Edits coming back from rows
 * are written straight into the matching field object, so the form itself holds the user's input.
 * The form is read from the arguments bundle in onCreate. Setting it, or picking a radio option,
 * redraws every row.
 */
package se.caldevio.android.kotlin.userdetails.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Date
import se.caldevio.android.R
import se.caldevio.android.kotlin.survey.question.model.TextQuestion
import se.caldevio.android.kotlin.survey.question.ui.viewholder.QuestionTextInputViewHolder
import se.caldevio.android.kotlin.survey.question.ui.viewholder.QuestionTitleViewHolder
import se.caldevio.android.kotlin.userdetails.model.FieldType
import se.caldevio.android.kotlin.userdetails.model.UserDetailsForm
import se.caldevio.android.kotlin.userdetails.model.UserDetailsFormField
import se.caldevio.android.kotlin.userdetails.model.UserDetailsFormFieldDate
import se.caldevio.android.kotlin.userdetails.ui.viewholder.CheckBoxViewHolder
import se.caldevio.android.kotlin.userdetails.ui.viewholder.DateViewHolder
import se.caldevio.android.kotlin.userdetails.ui.viewholder.LinkLabelViewHolder
import se.caldevio.android.kotlin.userdetails.ui.viewholder.ParagraphViewHolder
import se.caldevio.android.kotlin.userdetails.ui.viewholder.RadioMultiViewHolder
import se.caldevio.android.kotlin.userdetails.ui.viewholder.RadioViewHolder
import se.caldevio.android.kotlin.userdetails.ui.viewholder.SelectViewHolder
import se.caldevio.android.kotlin.view.adapter.StableIdAdapter

/**
 * Displays a [UserDetailsForm], input fields and actions.
 */
open class UserDetailsInputFragment : Fragment(),
    QuestionTextInputViewHolder.Listener,
    CheckBoxViewHolder.Listener,
    DateViewHolder.Listener,
    SelectViewHolder.Listener,
    RadioViewHolder.Listener {

    /**
     * A Kotlin property initializer writes the backing field directly, so this setter runs only on
     * later assignments, such as the one in onCreate, by which time adapter exists. Each
     * assignment rebinds every row.
     */
    var form: UserDetailsForm? = null
        set(value) {
            field = value
            adapter.notifyDataSetChanged()
        }

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView

    private val adapter = Adapter()

    /**
     * Rows are offset by one from the form's fields: position 0 is the header and position n shows
     * fields[n - 1], so a form with 3 fields gives 4 rows.
     */
    inner class Adapter : StableIdAdapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Any view type not listed, including VIEW_TYPE_TITLE, falls through to the title
            // holder.
            return when (viewType) {
                VIEW_TYPE_CHECK -> CheckBoxViewHolder.create(parent)
                VIEW_TYPE_DATE -> DateViewHolder.create(parent, listener = this@UserDetailsInputFragment)
                VIEW_TYPE_SELECT -> SelectViewHolder.create(parent, listener = this@UserDetailsInputFragment)
                VIEW_TYPE_RADIO -> RadioViewHolder.create(parent, listener = this@UserDetailsInputFragment)
                VIEW_TYPE_RADIO_MULTI -> RadioMultiViewHolder.create(parent, listener = this@UserDetailsInputFragment)
                VIEW_TYPE_INPUT -> QuestionTextInputViewHolder.create(parent)
                VIEW_TYPE_LINK_LABEL -> LinkLabelViewHolder.create(parent)
                VIEW_TYPE_TEXT_VIEW -> ParagraphViewHolder.create(parent)
                else /* VIEW_TYPE_TITLE */ -> QuestionTitleViewHolder.create(parent)
            }
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            bind(viewHolder, position)
        }

        // Field types with no case of their own, such as EMAIL, PHONE, PASSWORD or a null type,
        // get the text input row; style() then picks that input's style.
        override fun getItemViewType(position: Int): Int {
            if (position == 0) {
                return VIEW_TYPE_TITLE
            }
            return when (field(position)?.type) {
                FieldType.CHECKBOX -> VIEW_TYPE_CHECK
                FieldType.DATE -> VIEW_TYPE_DATE
                FieldType.SELECT -> VIEW_TYPE_SELECT
                FieldType.RADIO -> VIEW_TYPE_RADIO
                FieldType.RADIO_MULTI -> VIEW_TYPE_RADIO_MULTI
                FieldType.LINK_LABEL -> VIEW_TYPE_LINK_LABEL
                FieldType.PARAGRAPH -> VIEW_TYPE_TEXT_VIEW
                else -> VIEW_TYPE_INPUT
            }
        }

        override fun getItemCount(): Int {
            // With no form the list is fully empty, and the header is not shown either.
            val form = this@UserDetailsInputFragment.form ?: return 0
            return form.fields.size + 1
        }

        // Ids come from the position, not the field, so position 3 always gets "$3" whichever
        // field sits there.
        override fun getStringId(position: Int): String {
            return "$" + position
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's root must be a RecyclerView, or this cast throws.
        val recyclerView = inflater.inflate(R.layout.fragment_user_details_input, container, false) as RecyclerView

        recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        recyclerView.adapter = adapter

        this.recyclerView = recyclerView
        return recyclerView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or empty arguments bundle leaves form null and the list empty. With the
        // instance retained, onCreate is not run again on configuration changes, so edits kept in
        // the form survive them.
        form = arguments?.getParcelable(FORM)
        retainInstance = true
    }

    /**
     * field is null for the header row. Each branch feeds the holder only the field properties it
     * shows.
     */
    fun bind(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val field = field(position)
        when (viewHolder) {
            is QuestionTitleViewHolder -> viewHolder.setup(form?.attributedTitle ?: form?.title, form?.attributedSubtitle ?: form?.subtitle)
            is CheckBoxViewHolder -> viewHolder.setup(field?.value, field?.placeholder, field?.linkPlaceholder, field?.linkUrl, listener = this)
            is QuestionTextInputViewHolder -> viewHolder.setup(field?.value, field?.placeholder, style(field), field?.editable, listener = this, textPattern = field?.pattern, inputType = field?.type)
            is DateViewHolder -> {
                // A field that is not the date subtype binds with a null date.
                val dateField: UserDetailsFormFieldDate? = field as? UserDetailsFormFieldDate
                viewHolder.setup(dateField?.date, field?.placeholder)
            }
            is SelectViewHolder -> viewHolder.setup(field?.value, field?.placeholder, field?.selectorOption, field?.selectorDisplayOption)
            is RadioViewHolder -> viewHolder.setup(field)
            is LinkLabelViewHolder -> viewHolder.setup(field?.placeholder, field?.linkPlaceholder, field?.linkUrl)
            is ParagraphViewHolder -> viewHolder.setup(field?.value ?: "")
        }
    }

    /**
     * Maps a field type to the text input's style, with TEXT for any other or null type. For
     * example, PHONE gives Style.PHONE.
     */
    private fun style(field: UserDetailsFormField?) = when (field?.type) {
            FieldType.EMAIL -> TextQuestion.Style.EMAIL
            FieldType.PHONE -> TextQuestion.Style.PHONE
            FieldType.PASSWORD -> TextQuestion.Style.PASSWORD
            else -> TextQuestion.Style.TEXT
        }

    /**
     * Position 0 and negatives give null, and so does the -1 that adapterPosition reports for a
     * holder without a position. A callback from such a holder is then dropped.
     */
    private fun field(globalPosition: Int): UserDetailsFormField? {
        if (globalPosition > 0) {
            return form?.fields?.get(globalPosition - 1)
        }
        return null
    }

    override fun onTextChanged(sender: QuestionTextInputViewHolder, text: String) {
        // The text is stored without rebinding, so the row keeps its own view state while the user
        // types.
        field(sender.adapterPosition)?.value = text
    }

    override fun onCheckboxChanged(sender: CheckBoxViewHolder, isChecked: Boolean) {
        // Stored as the string "true" or "false" in the field's value.
        field(sender.adapterPosition)?.value = isChecked.toString()
    }

    override fun onSelectedDate(sender: DateViewHolder, date: Date?) {
        // A callback from a row whose field is not a date field changes nothing.
        val dateField: UserDetailsFormFieldDate? = field(sender.adapterPosition) as? UserDetailsFormFieldDate
        dateField?.date = date
    }

    override fun onSelectedOption(sender: SelectViewHolder, option: String?) {
        field(sender.adapterPosition)?.value = option
    }

    override fun onSelectedField(sender: RadioViewHolder, field: UserDetailsFormField) {
        // The form applies the choice, and then all rows are rebound so the other radio rows show
        // the new selection.
        form?.select(field)
        adapter.notifyDataSetChanged()
    }

    companion object {

        /**
         * Bundle key under which newInstance stores the form and onCreate reads it.
         */
        const val FORM = "form"

        /**
         * Values must be distinct, since getItemViewType and onCreateViewHolder match on them. The
         * title's 0 also matches the fallback branch in onCreateViewHolder.
         */
        internal const val VIEW_TYPE_TITLE = 0
        internal const val VIEW_TYPE_CHECK = 60
        internal const val VIEW_TYPE_DATE = 61
        internal const val VIEW_TYPE_SELECT = 62
        internal const val VIEW_TYPE_RADIO = 63
        internal const val VIEW_TYPE_RADIO_MULTI = 64
        internal const val VIEW_TYPE_INPUT = 12
        internal const val VIEW_TYPE_LINK_LABEL = 76
        internal const val VIEW_TYPE_TEXT_VIEW = 77

        /**
         * A null form is allowed and gives an empty list.
         */
        fun newInstance(form: UserDetailsForm?): UserDetailsInputFragment {
            val fragment = UserDetailsInputFragment()
            val arguments = Bundle()

            arguments.putParcelable(FORM, form)
            fragment.arguments = arguments

            return fragment
        }
    }

}
