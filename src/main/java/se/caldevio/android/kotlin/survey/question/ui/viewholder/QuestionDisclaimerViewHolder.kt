/*
 * Renders a disclaimer sentence whose trailing link text is highlighted, and reports taps on the
 * text view. create inflates the binding and sets the regular font. bind then builds one spannable
 * from the description and the link, colors, bolds and underlines the link range, wires the click
 * callback and applies padding. The font provider lives in the companion, so every holder shares
 * one lazily injected AppFont.
 */
package se.caldevio.android.kotlin.survey.question.ui.viewholder

import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.R
import se.caldevio.android.databinding.ViewHolderQuestionDisclaimerBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.flex.models.FlexNavigation
import se.caldevio.android.kotlin.survey.question.model.QuestionTextDisclaimer
import se.caldevio.android.kotlin.util.CustomTypefaceSpan

class QuestionDisclaimerViewHolder private constructor(val binding: ViewHolderQuestionDisclaimerBinding) :
    RecyclerView.ViewHolder(binding.root), KoinComponent {

    fun bind(disclaimer: QuestionTextDisclaimer?,
             onLinkClicked: (link: FlexNavigation?) -> Unit,
             leftSpacing: Int = defaultPadding, topSpacing: Int = defaultPadding,
             rightSpacing: Int = defaultPadding, bottomSpacing: Int = defaultPadding
    ) {
        // The description and the link are joined by a single space, which is why the link range
        // below starts one character after the description.
        val string = SpannableString("${disclaimer?.descriptionText} ${disclaimer?.linkText}")

        // linkText underline and spanning color
        val descriptionText = disclaimer?.descriptionText
        // Worked example: description "Read" and link "terms" give "Read terms", start 5 and end
        // 10, so the three spans cover exactly "terms". With no description, both bounds are 0 and
        // the spans cover no characters.
        val startSpan = if (descriptionText != null) descriptionText.length + 1 else 0
        val endSpan = if (disclaimer != null && descriptionText != null) {
            descriptionText.length + disclaimer.linkText.length + 1
        } else {
            0
        }
        string.setSpan(ForegroundColorSpan(ColorReference.primary), startSpan, endSpan, 0)
        string.setSpan(CustomTypefaceSpan(appFont.bold), startSpan, endSpan, 0)
        string.setSpan(UnderlineSpan(), startSpan, endSpan, 0)

        binding.questionDisclaimerText.text = string
        // The listener is set on the whole text view, so a tap anywhere on the text, not only on
        // the link, passes the disclaimer's navigation to the caller. That navigation may be null.
        binding.questionDisclaimerText.setOnClickListener {
            onLinkClicked(disclaimer?.flexNavigation)
        }

        // Padding is set on every bind, so a recycled holder never keeps the spacing of an earlier
        // item. Any side the caller omits falls back to the standard margin.
        binding.questionDisclaimerText.setPadding(
            leftSpacing,
            topSpacing,
            rightSpacing,
            bottomSpacing
        )
    }

    /**
     * This is resolved once per holder from the item view's resources and is the default for all
     * four padding parameters of bind.
     */
    private val defaultPadding: Int = itemView.context.resources
        .getDimensionPixelSize(R.dimen.standard_vl_margin)

    companion object : KoinComponent {
        const val VIEW_TYPE: Int = 0x1E

        private val appFont: AppFont by inject()

        fun create(parent: ViewGroup): QuestionDisclaimerViewHolder =
            QuestionDisclaimerViewHolder(
                ViewHolderQuestionDisclaimerBinding.inflate(LayoutInflater.from(parent.context),
                    parent,
                    false)
                    .also {
                        // Regular is the base font for the whole text, and the span in bind
                        // switches only the link range to bold.
                        it.questionDisclaimerText.typeface = appFont.regular
                    })
    }
}
