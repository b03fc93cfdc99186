/*
 * Clickable text span that hands its url to URLScheme, passing the view's context only when it is
 * an Activity.
 */
package se.caldevio.android.kotlin.dynamicbranding

import android.app.Activity
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import se.caldevio.android.kotlin.util.URLScheme

class ActionSpan(
    val url: String
) : ClickableSpan() {
    override fun onClick(widget: View) {
        URLScheme.get().handleUrl(url, widget.context as? Activity)
    }

    /**
     * Not calling super keeps the text from being restyled as a link.
     */
    override fun updateDrawState(ds: TextPaint) {
        // do nothing.
    }
}
