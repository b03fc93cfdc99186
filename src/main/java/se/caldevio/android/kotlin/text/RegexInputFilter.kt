/*
 * Rejects any edit to a text field whose resulting full text would not match a regular expression.
 * The pattern is compiled once at construction; if compilation fails, the error is logged and
 * every edit is accepted.
 */
package se.caldevio.android.kotlin.text

import android.text.InputFilter
import android.text.Spanned

import java.util.regex.Matcher
import java.util.regex.Pattern

import se.caldevio.android.kotlin.common.log.RemoteLog

class RegexInputFilter(regex: String) : InputFilter {
    private var pattern: Pattern? = null

    init {
        try {
            pattern = Pattern.compile(regex)
        } catch (e: Exception) {
            RemoteLog.e("regex", e.message, e)
        }
    }

    override fun filter(
        source: CharSequence, start: Int, end: Int, dest: Spanned?,
        dstart: Int, dend: Int
    ): CharSequence? {

        pattern?.let { p ->
            // Create the temp string and match it against the pattern.
            val destS = dest.toString()
            // Builds the text as it would look after the edit: dest before dstart, the inserted
            // slice of source, then dest from dend on.
            val tempS = destS.substring(0, dstart) + source.subSequence(start, end).toString() + destS.substring(dend)

            val m: Matcher = p.matcher(tempS)
            // matches() needs the whole string to match, so each intermediate state while typing
            // must match too; returning "" discards the edit, and null keeps it unchanged.
            if (!m.matches()) {
                return ""
            }
        }

        // If regex match ignore the filter.
        return null
    }
}
