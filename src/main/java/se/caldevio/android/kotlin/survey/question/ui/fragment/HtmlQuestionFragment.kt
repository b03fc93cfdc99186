/*
 * Shows a question's HTML in a web view. onCreateView inflates the layout and keeps the web view,
 * and didSetQuestion loads the question's html into it with fonts.
 */
package se.caldevio.android.kotlin.survey.question.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import se.caldevio.android.R
import se.caldevio.android.kotlin.survey.question.model.graph.htmlnode.HtmlQuestion
import se.caldevio.android.kotlin.survey.question.ui.QuestionFragment
import se.caldevio.android.kotlin.util.loadWithFonts

class HtmlQuestionFragment : QuestionFragment() {

    companion object {
        fun newInstance(): QuestionFragment {
            return HtmlQuestionFragment()
        }
    }

    /**
     * Null until onCreateView runs, so a didSetQuestion call made earlier loads nothing.
     */
    private var webView: WebView? = null

    override fun didSetQuestion() {
        val question = (question as? HtmlQuestion) ?: return
        // A different question type or a null html leaves the web view's current content
        // unchanged.
        val html = question.html ?: return
        webView?.loadWithFonts(html)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.html_question, container, false).apply {
            webView = findViewById<WebView>(R.id.web_view)
        }
    }
}
