/*
 * Shows an info box with an optional title and body text, both passed through the attributed-text
 * helper. A type string picks either a warning background or a plain one. Fonts are applied once
 * at construction, and setup runs on each bind.
 */
package se.caldevio.android.kotlin.survey.question.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.R
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.legacySetXMLAttributedText

class QuestionInfoViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView),
    KoinComponent {

    private val titleTextView: TextView = itemView.findViewById(R.id.titleTextView)
    private val textView: TextView = itemView.findViewById(R.id.textView)
    private val boxContainer: ViewGroup = itemView.findViewById(R.id.box_container)

    private val appFont: AppFont by inject()

    init {
        titleTextView.typeface = appFont.semiBold
        textView.typeface = appFont.regular
    }

    fun setup(title: String?, text: String?, type: String?) {
        titleTextView.legacySetXMLAttributedText(title)
        // A null or empty title removes the title view from the layout, so the box holds only the
        // body text.
        titleTextView.visibility = if (title.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        textView.legacySetXMLAttributedText(text)
        // Only the exact string "warning" selects the warning box, and any other value, including
        // null, gets the plain box. Both branches set a background, so a recycled holder cannot
        // keep the previous item's style.
        if (type == "warning") {
            boxContainer.setBackgroundResource(R.drawable.info_warning_box)
        }
        else {
            boxContainer.setBackgroundResource(R.drawable.info_box)
        }
    }

    companion object {
        const val VIEW_TYPE: Int = 0x0E

        fun create(parent: ViewGroup): QuestionInfoViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_holder_question_info,
                    parent,
                    false) as View
            return QuestionInfoViewHolder(view)
        }
    }
}
