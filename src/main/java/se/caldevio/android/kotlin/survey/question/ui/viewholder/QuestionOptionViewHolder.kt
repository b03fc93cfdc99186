/*
 * Displays one answer option of a survey question as a selectable row with a check mark, an
 * optional icon and an optional divider. setup writes the title, the selection state and the icon,
 * stores the Option in the item view's tag and keeps the listener. onClick later reads that tag
 * back and reports the option. The holder only reports taps; it never changes its own selected
 * look, which changes only when setup runs again with a different selected flag.
 */
package se.caldevio.android.kotlin.survey.question.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.R
import se.caldevio.android.databinding.ViewHolderQuestionOptionBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.res.drawable.internal.DrawableUtil
import se.caldevio.android.kotlin.extension.defineAccessibilityRoleAsRadioButton
import se.caldevio.android.kotlin.survey.question.model.Option
import se.caldevio.android.kotlin.util.image.ImageUtil

class QuestionOptionViewHolder private constructor(val binding: ViewHolderQuestionOptionBinding) :
        RecyclerView.ViewHolder(binding.root), KoinComponent, View.OnClickListener {

    /**
     * This is replaced on every setup, so taps always go to the listener from the most recent
     * bind.
     */
    private var listener: Listener? = null
    private val textView = binding.textView
    private val circle = binding.circle
    private val divider = binding.divider
    private val iconImageView = binding.iconImageView
    private val linearLayoutVertical = binding.linearLayoutVertical

    private val appFont: AppFont by inject()
    private val drawableUtil: DrawableUtil by inject()

    init {
        textView.typeface = appFont.regular
    }

    fun setup(option: Option, selected: Boolean,
              singleChoice: Boolean, showDivider: Boolean,
              listener: Listener) {
        textView.text = option.title
        itemView.setOnClickListener(this)
        // Each row is announced to accessibility services as a radio button, whatever the value of
        // singleChoice.
        itemView.defineAccessibilityRoleAsRadioButton()

        if (selected) {
            textView.setTextColor(ColorReference.primary)
            // The selected drawable is layered, and only its check_background layer is tinted with
            // the primary color. Single choice uses a circle and multiple choice uses a square.
            circle.background = drawableUtil.getAndTintLayer(
                selectedResource(singleChoice), R.id.check_background,
                ColorReference.primary
            )
        }
        else {
            textView.setTextColor(textView.resources.getColor(R.color.headline))
            circle.setBackgroundResource(notSelectedResource(singleChoice))
        }

        // The icon starts hidden and is shown only when ImageUtil reports that an image was set.
        // The requested image size is the icon view's layout width and height.
        iconImageView.visibility = View.GONE
        val activity = iconImageView.context
        val isSuccess = ImageUtil.setImageWithFallback(activity,
            iconImageView,
            iconImageView.layoutParams.width,
            iconImageView.layoutParams.height,
            option.imageName,
            option.imageUrl,
            R.drawable.icon_empty)
        if (isSuccess) {
            iconImageView.visibility = View.VISIBLE
            val lp = iconImageView.layoutParams as LinearLayout.LayoutParams
            // The row's minimum height is raised to fit the icon and its vertical margins. For
            // example, height 48 with margins 8 and 8 gives 64.
            linearLayoutVertical.minimumHeight = lp.height + lp.topMargin + lp.bottomMargin
        }

        divider.visibility = if (showDivider) {
            View.VISIBLE
        }
        else {
            View.GONE
        }

        // onClick reads this tag, so a tap before the first setup finds no Option and does
        // nothing.
        itemView.tag = option

        this.listener = listener
    }

    override fun onClick(v: View?) {
        (v?.tag as? Option)?.let {
            listener?.onSelected(it)
        }
    }

    private fun selectedResource(singleChoice: Boolean) : Int {
        return if (singleChoice)
            R.drawable.check_circle_green
        else
            R.drawable.check_square_green
    }

    private fun notSelectedResource(singleChoice: Boolean) : Int {
        return if (singleChoice)
            R.drawable.check_circle_empty
        else
            R.drawable.check_square_empty
    }

    companion object {
        const val VIEW_TYPE: Int = 0x0F

        fun create(parent: ViewGroup): QuestionOptionViewHolder {
            val binding = ViewHolderQuestionOptionBinding
                .inflate(LayoutInflater.from(parent.context), parent, false)
            return QuestionOptionViewHolder(binding)
        }
    }

    /**
     * Receives the Option taken from the tapped row's tag.
     */
    interface Listener {
        fun onSelected(option: Option)
    }
}
