/*
 * Shows a question's title and optional subtitle as one RecyclerView row, built only through the
 * create factory. Fonts from the injected AppFont are set once at construction. Each bind then
 * calls setup, which sets both texts, marks the title as an accessibility heading, updates
 * visibility and finally applies per-side padding to the content container.
 */
package se.caldevio.android.kotlin.survey.question.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.R
import se.caldevio.android.databinding.ViewHolderQuestionTitleBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.legacySetXMLAttributedText
import se.caldevio.android.kotlin.extension.setCompatAccessibilityHeading
import se.caldevio.android.kotlin.util.DpUtil

class QuestionTitleViewHolder private constructor(
    val binding: ViewHolderQuestionTitleBinding
) : RecyclerView.ViewHolder(binding.root), KoinComponent {
    companion object {
        const val VIEW_TYPE = 0
        /**
         * Passing false leaves the inflated row unattached, so RecyclerView can add it to the
         * parent itself.
         */
        fun create(parent: ViewGroup): QuestionTitleViewHolder {
            return QuestionTitleViewHolder(
                ViewHolderQuestionTitleBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }

    private val textView: TextView = itemView.findViewById(R.id.textView)
    private val subTextView: TextView = itemView.findViewById(R.id.subTextView)
    private val content: ViewGroup = itemView.findViewById(R.id.content)
    /**
     * Koin's inject() resolves lazily, so the first read in init below performs the lookup.
     */
    private val appFont: AppFont by inject()

    init {
        binding.textView.typeface = appFont.bold
        binding.subTextView.typeface = appFont.regular
    }

    fun setup(
        title: String?,
        subtitle: String? = null,
        leftSpacing: Int? = null,
        topSpacing: Int? = null,
        rightSpacing: Int? = null,
        bottomSpacing: Int? = null
    ) {
        textView.legacySetXMLAttributedText(title)
        textView.setCompatAccessibilityHeading(true)
        subTextView.legacySetXMLAttributedText(subtitle)
        // A null, empty or whitespace-only subtitle hides its view, while the content container's
        // visibility depends on the title alone and ignores the subtitle.
        subTextView.isVisible = subtitle?.isNotBlank() == true
        content.isVisible = title?.isNotBlank() == true
        setSpacing(leftSpacing, topSpacing, rightSpacing, bottomSpacing)
    }

    private fun setSpacing(
        leftSpacing: Int?,
        topSpacing: Int?,
        rightSpacing: Int?,
        bottomSpacing: Int?
    ) {
        val defaultMargin = itemView.context.resources.getDimensionPixelSize(R.dimen.booking_flow_margin)
        // Each given side goes through DpUtil.pxFromDp; a null side falls back to
        // booking_flow_margin, read already in pixels and not converted. For example, setup(title,
        // leftSpacing = 8) pads the left by pxFromDp(8) and the other three sides by the default
        // margin.
        content.setPadding(
            leftSpacing?.let { DpUtil.pxFromDp(itemView.context, it) } ?: defaultMargin,
            topSpacing?.let { DpUtil.pxFromDp(itemView.context, it) } ?: defaultMargin,
            rightSpacing?.let { DpUtil.pxFromDp(itemView.context, it) } ?: defaultMargin,
            bottomSpacing?.let { DpUtil.pxFromDp(itemView.context, it) } ?: defaultMargin
        )
        content.requestLayout()
    }
}
