/*
 * Shows a two-choice question as two buttons, each tagged with the Option it stands for. Font,
 * background and text colours come from Koin-injected styling objects. The click handlers are
 * attached once in init, while setup rebinds the tags, text, styling and listener on every bind. A
 * tap reads the Option back from the button's tag, reports it, and then marks that button
 * selected. setAnswer works out which button to select by comparing an answer with the two tags.
 */
package se.caldevio.android.kotlin.survey.question.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.R
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColorStateList
import se.caldevio.android.kotlin.dynamicbranding.res.drawable.DynamicDrawable
import se.caldevio.android.kotlin.survey.question.model.Option

class QuestionBinaryViewHolder private constructor(
    itemView: View,
) : RecyclerView.ViewHolder(itemView), KoinComponent, View.OnClickListener {

    companion object {
        const val VIEW_TYPE = 11

        fun create(parent: ViewGroup): QuestionBinaryViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_holder_question_binary, parent, false)

            return QuestionBinaryViewHolder(itemView)
        }
    }

    interface Listener {
        fun onAnswer(answer: Option)
    }

    /**
     * Injected lazily, so these are resolved on first use in setup rather than at construction.
     */
    private val appFont: AppFont by inject()
    private val dynamicColorStateList: DynamicColorStateList by inject()
    private val dynamicDrawable: DynamicDrawable by inject()
    private val leftButton: Button = itemView.findViewById<View>(R.id.leftButton) as Button
    private val rightButton: Button = itemView.findViewById<View>(R.id.rightButton) as Button
    private var listener: Listener? = null

    init {
        leftButton.setOnClickListener(this)
        rightButton.setOnClickListener(this)
    }

    fun setup(answer: Option?, left: Option?, right: Option?, listener: Listener) {
        this.listener = listener

        // The tag is what onClick and setAnswer read, so a null option leaves its button inert to
        // taps.
        leftButton.tag = left
        leftButton.text = left?.title
        leftButton.typeface = appFont.bold
        leftButton.background = dynamicDrawable.screenInputBinaryButtonBg()
        leftButton.setTextColor(dynamicColorStateList.binaryButtonText)

        rightButton.tag = right
        rightButton.text = right?.title
        rightButton.typeface = appFont.bold
        rightButton.background = dynamicDrawable.screenInputBinaryButtonBg()
        rightButton.setTextColor(dynamicColorStateList.binaryButtonText)

        setAnswer(answer)
    }

    override fun onClick(v: View) {
        (v.tag as? Option)?.let {
            // The listener is notified before the local selection changes.
            listener?.onAnswer(it)
            setAnswer(it)
        }
    }

    private fun setAnswer(answer: Option?) {

        // Branches match by equality against the tags; if left and right are equal, only the left
        // button is marked. An answer matching neither tag runs no branch and leaves the previous
        // selection state as it was.
        when (answer) {
            null -> {
                updateButtonStyle(leftButton, false)
                updateButtonStyle(rightButton, false)
            }

            leftButton.tag -> {
                updateButtonStyle(leftButton, true)
                updateButtonStyle(rightButton, false)
            }

            rightButton.tag -> {
                updateButtonStyle(leftButton, false)
                updateButtonStyle(rightButton, true)
            }
        }
    }

    private fun updateButtonStyle(button: Button, selected: Boolean) {
        // Selection is shown only through the view's selected state, which the state-based
        // background and text colours can react to.
        button.isSelected = selected
    }
}
