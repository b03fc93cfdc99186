/*
 * Renders a consent question as a vertical stack of child views built from the question's consent
 * content. Checkbox entries become ConsentCheckboxView, while group and info entries both become
 * ConsentInfoView. The holder registers itself as the listener of every child and forwards the
 * children's events to the Listener given in setup. A checkbox change becomes onCheckedChanged and
 * an info tap becomes showDetails. The holder is recycled, so setup rebuilds all children on each
 * bind.
 */
package se.caldevio.android.kotlin.survey.question.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.databinding.ViewHolderContextableConsentBinding
import se.caldevio.android.kotlin.survey.question.model.graph.contextableconsent.ConsentCheckbox
import se.caldevio.android.kotlin.survey.question.model.graph.contextableconsent.ConsentGroup
import se.caldevio.android.kotlin.survey.question.model.graph.contextableconsent.ConsentInfo
import se.caldevio.android.kotlin.survey.question.model.graph.contextableconsent.ConsentQuestionInfo
import se.caldevio.android.kotlin.survey.question.model.graph.contextableconsent.ContextableConsentQuestion
import se.caldevio.android.kotlin.survey.question.ui.view.ConsentCheckboxView
import se.caldevio.android.kotlin.survey.question.ui.view.ConsentInfoView

class ContextableConsentQuestionViewHolder private constructor(
    val binding: ViewHolderContextableConsentBinding,
) : RecyclerView.ViewHolder(binding.root), ConsentInfoView.Listener, ConsentCheckboxView.Listener {

    companion object {
        const val VIEW_TYPE = 200

        fun create(parent: ViewGroup): ContextableConsentQuestionViewHolder {
            val binding = ViewHolderContextableConsentBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )

            return ContextableConsentQuestionViewHolder(binding)
        }
    }

    interface Listener {
        fun onCheckedChanged(isChecked: Boolean)
        fun showDetails(consentQuestionInfo: ConsentQuestionInfo?)
    }

    private val container: LinearLayout = binding.container
    /**
     * Stays null until setup runs, so any child event before that is dropped.
     */
    private var listener: Listener? = null

    fun setup(question: ContextableConsentQuestion, listener: Listener) {
        this.listener = listener

        // Clearing first matters because a recycled holder would otherwise append the new children
        // below those of the previous question.
        binding.container.removeAllViews()

        question.consent.content.forEach {
            when (it) {
                is ConsentCheckbox -> {
                    val view = ConsentCheckboxView(itemView.context)
                    // The question's done() result goes to every checkbox, so all checkboxes share
                    // the same value rather than each getting its own.
                    view.setup(it, question.done(), this)
                    container.addView(view)
                }

                is ConsentGroup -> {
                    val view = ConsentInfoView(itemView.context)
                    view.listener = this
                    view.setup(
                        ConsentQuestionInfo(
                            title = it.label,
                            info = when {
                                // If the group has no copy text, the info is built from the names
                                // joined by "<br>", so names ["A", "B"] give "A<br>B".
                                it.copy.isNullOrEmpty() -> it.names.joinToString("<br>")
                                else -> it.copy
                            },
                        ),
                    )
                    container.addView(view)
                }

                is ConsentInfo -> {
                    val view = ConsentInfoView(itemView.context)
                    view.listener = this
                    // Unlike a group, an info entry passes its copy through with no fallback when
                    // it is empty.
                    view.setup(ConsentQuestionInfo(title = it.label, info = it.copy))
                    container.addView(view)
                }
            }
        }
    }

    override fun onClick(
        sender: ConsentInfoView,
        consentInfo: ConsentQuestionInfo?,
    ) {
        // The info is forwarded as received, including null.
        listener?.showDetails(consentInfo)
    }

    override fun onCheckedChanged(consent: ConsentCheckbox, isChecked: Boolean) {
        // The consent argument is dropped, so the outer listener learns only the new checked state
        // and not which checkbox changed.
        listener?.onCheckedChanged(isChecked)
    }
}
