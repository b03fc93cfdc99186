/*
 * Shows one question and its visible sub-questions as rows in a RecyclerView. The first
 * baseItemsCount rows belong to the main question, with the title at row 0, and every row after
 * that maps to a sub-question. In onViewCreated the question comes from the parent Interaction,
 * and setting it runs didSetQuestion, which resets baseItemsCount. The inner Adapter passes item
 * count, view type and binding back to overridable fragment methods, and subclasses fill in the
 * bind hooks. When a refresh changes the item count, a one-shot layout listener waits for layout,
 * then after 400 ms shows the keyboard on the first visible Keyboardable row if the fragment is
 * still resumed.
 */
package se.caldevio.android.kotlin.survey.question.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import se.caldevio.android.R
import se.caldevio.android.kotlin.common.ui.BaseFragment
import se.caldevio.android.kotlin.flex.models.FlexNavigation
import se.caldevio.android.kotlin.survey.question.model.Question
import se.caldevio.android.kotlin.survey.question.model.SubQuestion
import se.caldevio.android.kotlin.survey.question.model.TextQuestion
import se.caldevio.android.kotlin.survey.question.model.TextSubQuestion
import se.caldevio.android.kotlin.survey.question.ui.viewholder.ContextableConsentQuestionViewHolder
import se.caldevio.android.kotlin.survey.question.ui.viewholder.PickerViewHolder
import se.caldevio.android.kotlin.survey.question.ui.viewholder.QuestionBinaryViewHolder
import se.caldevio.android.kotlin.survey.question.ui.viewholder.QuestionInfoViewHolder
import se.caldevio.android.kotlin.survey.question.ui.viewholder.QuestionOptionViewHolder
import se.caldevio.android.kotlin.survey.question.ui.viewholder.QuestionSubTextInputViewHolder
import se.caldevio.android.kotlin.survey.question.ui.viewholder.QuestionTextInputViewHolder
import se.caldevio.android.kotlin.survey.question.ui.viewholder.QuestionTitleViewHolder
import se.caldevio.android.kotlin.view.adapter.StableIdAdapter

abstract class QuestionFragment : BaseFragment(), QuestionHolder,
    View.OnLayoutChangeListener {
    /**
     * Implemented by view holders that can take input focus; findKeyboardable looks for them among
     * the visible rows.
     */
    interface Keyboardable {
        fun showKeyboard()
    }

    /**
     * Expected from the parent fragment; onViewCreated calls getQuestion with no id.
     */
    interface Interaction {
        fun getQuestion(id: String? = null): Question?
        fun handleFlexNavigation(flexNavigation: FlexNavigation?)
    }

    // region lifecycle

    companion object {
        const val ARG_ID = "id"
    }

    override fun onResume() {
        super.onResume()
        // active is checked by the delayed keyboard task. The refresh here may also register the
        // layout listener.
        active = true
        notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
        active = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(layout, container, false)

        // The adapter reads question lazily, so it can be attached before any question is set.
        adapter = Adapter()
        recyclerView = root?.findViewById<View>(R.id.recyclerView) as RecyclerView
        recyclerView?.apply {
            itemAnimator = DefaultItemAnimator()
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = this@QuestionFragment.adapter
        }

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This assignment runs didSetQuestion, and onResume refreshes the list afterwards.
        question = (parentFragment as? Interaction)?.getQuestion()
    }

    override fun onDetach() {
        super.onDetach()

        // Clearing the question also runs didSetQuestion, and getItemCount then reports 0 rows.
        question = null
    }

    // endregion

    // region QuestionHolder

    override var question: Question? = null
        set(value) {
            // Every assignment, including null, resets the row layout through didSetQuestion.
            field = value
            didSetQuestion()
        }

    // endregion

    // region View Holder

    fun bind(viewHolder: ViewHolder, position: Int) {
        // Rows from baseItemsCount on are sub-question rows. For example, with baseItemsCount 2,
        // position 3 maps to visible sub-question 1. Only sub text input holders get bound there.
        if (position > baseItemsCount - 1) {
            val question = subQuestion(position)
            when (viewHolder) {
                is QuestionSubTextInputViewHolder -> bindSubTextInput(viewHolder, question)
            }
            return
        }

        when (viewHolder) {
            is QuestionTitleViewHolder -> bindTitle(viewHolder)
            is QuestionTextInputViewHolder -> bindTextInput(viewHolder)
            is QuestionBinaryViewHolder -> bindBinary(viewHolder)
            is QuestionInfoViewHolder -> bindInfo(viewHolder, position)
            is QuestionOptionViewHolder -> bindOption(viewHolder, position)
            is PickerViewHolder -> bindPicker(viewHolder, position)
            is ContextableConsentQuestionViewHolder -> bindContextableConsent(viewHolder, position)
        }
    }

    open fun bindTitle(holder: QuestionTitleViewHolder) {
        // The default title binding passes no content.
        holder.setup(null)
    }

    open fun bindTextInput(holder: QuestionTextInputViewHolder) {
        // override me
    }

    open fun bindSubTextInput(holder: QuestionSubTextInputViewHolder, subQuestion: SubQuestion?) {
        // A sub-question that is null or not a text sub-question falls back to the TEXT style.
        val style =
            (subQuestion as? TextSubQuestion)?.style
                ?: TextQuestion.Style.TEXT
        holder.setup(subQuestion?.label, subQuestion?.getAnswer(), style, subQuestion)
    }

    open fun bindBinary(holder: QuestionBinaryViewHolder) {
        // override me
    }

    open fun bindInfo(holder: QuestionInfoViewHolder, position: Int) {
        // override me
    }

    open fun bindOption(holder: QuestionOptionViewHolder, position: Int) {
        // override me
    }

    open fun bindPicker(holder: PickerViewHolder, position: Int) {
        // override me
    }

    open fun bindContextableConsent(holder: ContextableConsentQuestionViewHolder, position: Int) {
        // override me
    }

    // endregion

    // region Adapter

    inner class Adapter : StableIdAdapter<ViewHolder>() {
        /**
         * Type 0 without a question makes onCreateViewHolder fall through to a title holder.
         */
        override fun getItemViewType(position: Int) =
            if (question == null) 0
            else this@QuestionFragment.getItemViewType(position)

        override fun getItemCount() =
            this@QuestionFragment.getItemCount()

        /**
         * Ids join the owning question's id with the position, so the same sub-question at another
         * row gets a different id.
         */
        override fun getStringId(position: Int) =
            if (position > baseItemsCount - 1)
                "${subQuestion(position)?.id}-$position"
            else "${question?.id}-$position"

        /**
         * Any type not listed here, including 0, creates a title holder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            when (viewType) {
                11 -> QuestionBinaryViewHolder.create(parent)
                12 -> QuestionTextInputViewHolder.create(parent)
                13 -> QuestionSubTextInputViewHolder.create(parent)
                14 -> QuestionInfoViewHolder.create(parent)
                15 -> QuestionOptionViewHolder.create(parent)
                19 -> PickerViewHolder.create(parent)
                200 -> ContextableConsentQuestionViewHolder.create(parent)
                else -> QuestionTitleViewHolder.create(parent)
            }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) =
            bind(viewHolder, position)
    }

    // endregion

    // region Actions

    private var adapter: Adapter? = null
    internal var recyclerView: RecyclerView? = null

    open fun didSetQuestion() {
        // There are two main rows by default: the title at 0 and the question's own view at 1.
        baseItemsCount = 2
    }

    open val layout: Int = R.layout.fragment_question

    /**
     * Row 0 is always the title. Rows up to baseItemsCount-1 use the question's viewType, and
     * later rows use their sub-question's viewType, or 0 if that is missing.
     */
    protected open fun getItemViewType(position: Int): Int =
        question?.run {
            when {
                position == 0 -> 0
                position < baseItemsCount -> viewType
                position > baseItemsCount - 1 ->
                    subQuestion(position)?.viewType
                        ?: 0
                else -> 0
            }
        } ?: 0

    // Need to wait until after the layouting is done before checking if there is a new potential
    // input field to focus, and attempting to bring up the keyboard.
    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // The listener is removed at once, so it fires only once per registration.
        recyclerView?.removeOnLayoutChangeListener(this)
        findPossibleKeyboardFocus()
    }

    open fun notifyDataSetChanged() {
        val adapter = adapter ?: return
        adapter.notifyDataSetChanged()
        // The listener is registered only when the row count differs from the last refresh, so the
        // keyboard is sought only after rows are added or removed.
        if (previousItemCount != adapter.itemCount) {
            recyclerView?.addOnLayoutChangeListener(this)
            previousItemCount = adapter.itemCount
        }
    }

    /**
     * Subclasses may change this in didSetQuestion to reserve more main rows.
     */
    open var baseItemsCount = 0
    private var previousItemCount = 0

    fun subQuestion(globalPosition: Int): SubQuestion? {
        // The global row position is turned into an index in the visible sub-question list.
        return question?.visibleSubQuestions()?.get(globalPosition - baseItemsCount)
    }

    open fun getItemCount() =
        question?.run { baseItemsCount + visibleSubQuestions().size } ?: 0

    // endregion

    private fun findPossibleKeyboardFocus() {
        // active is checked when the task runs, not when it is posted, so a fragment paused during
        // the 400 ms wait shows no keyboard.
        recyclerView?.postDelayed({
            if (active)
                findKeyboardable()?.showKeyboard()
        }, 400)
    }

    private fun findKeyboardable(): Keyboardable? {
        val recyclerView = recyclerView ?: return null
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return null
        // The scan runs from the first partly visible row to the last fully visible one and
        // returns the first Keyboardable holder found.
        for (i in layoutManager.findFirstVisibleItemPosition()..layoutManager.findLastCompletelyVisibleItemPosition()) {
            val kbd = recyclerView.findViewHolderForLayoutPosition(i) as? Keyboardable
            if (kbd != null) {
                return kbd
            }
        }
        return null
    }

    private var active = false
}
