/*
 * Shows a consent question whose checked state is kept by the question itself, with a way to open
 * its longer text. The title row comes from label and subtitle, and the consent row gets this
 * fragment as its listener. Checkbox changes go to toggle, and a details request opens
 * ConsentDetailsFragment as a child dialog.
 */
package se.caldevio.android.kotlin.survey.question.ui.fragment

import se.caldevio.android.kotlin.survey.question.model.graph.contextableconsent.ConsentQuestionInfo
import se.caldevio.android.kotlin.survey.question.model.graph.contextableconsent.ContextableConsentQuestion
import se.caldevio.android.kotlin.survey.question.ui.QuestionFragment
import se.caldevio.android.kotlin.survey.question.ui.viewholder.ContextableConsentQuestionViewHolder
import se.caldevio.android.kotlin.survey.question.ui.viewholder.QuestionTitleViewHolder

class ContextableConsentQuestionFragment : QuestionFragment(), ContextableConsentQuestionViewHolder.Listener {

    companion object {
        fun newInstance(): QuestionFragment {
            return ContextableConsentQuestionFragment()
        }
    }

    override fun bindTitle(holder: QuestionTitleViewHolder) {
        holder.setup(
            (question as ContextableConsentQuestion?)?.label,
            (question as ContextableConsentQuestion?)?.subtitle
        )
    }

    override fun bindContextableConsent(holder: ContextableConsentQuestionViewHolder, position: Int) {
        holder.setup(question as? ContextableConsentQuestion ?: return, this)
    }

    /**
     * No rows are rebound after the toggle.
     */
    override fun onCheckedChanged(isChecked: Boolean) {
        (question as? ContextableConsentQuestion ?: return).toggle(isChecked)
    }

    override fun showDetails(consentQuestionInfo: ConsentQuestionInfo?) {
        // No button label is passed, so the dialog's button falls back to "close". A null
        // consentQuestionInfo gives a dialog with an empty web view.
        childFragmentManager.let { fragmentManager ->
            ConsentDetailsFragment.show(
                fragmentManager = fragmentManager, tag = "TAG_CONSENT_DETAILS",
                info = consentQuestionInfo?.info
            )
        }
    }
}
