/*
 * Extensions that put XMLAttributedText into a TextView, either given directly or parsed from an
 * XML string.
 */
package se.caldevio.android.kotlin.dynamicbranding

import android.text.method.LinkMovementMethod
import android.widget.TextView

fun TextView.setXMLAttributedText(text: XMLAttributedText?) {
    this.text = text?.compile(context)

    // Link clicking is enabled only when there are actions, so null text or no actions clears it.
    movementMethod = if (text?.actions?.isNotEmpty() == true) {
        LinkMovementMethod.getInstance()
    } else {
        null
    }
}

fun TextView.legacySetXMLAttributedText(text: String?) {
    setXMLAttributedText(text?.let { XMLAttributedText.fromXml(it) })
}
