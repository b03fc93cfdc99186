/*
 * Rebuilds typed text to follow a pattern in which the first character of symbol marks input slots
 * and every other character is a literal inserted automatically. The last result is kept and
 * returned again when input outgrows the pattern.
 */
package se.caldevio.android.kotlin.text

import se.caldevio.android.kotlin.common.log.RemoteLog

class TextPatternFormatter(private val pattern: String, private val symbol: String) {

    private var previousFormattedString: String? = null

    fun formatText(input: String): String? {
        var formatted = ""
        val symbol = this.symbol.first()
        val unformatted = unFormat(input, this.pattern)
        // Input longer than the pattern returns the previous result, which is null before any
        // successful call.
        if (input.length > pattern.length) {
            return previousFormattedString
        }

        // With pattern "### ###" and symbol "#", input "12345" unformats to "12345". The first
        // three digits fill slots directly. Before "4", the literal space is copied, giving "123
        // 45".
        for (i in unformatted.indices) {
            // Once formatted grows past the pattern, substring throws, and the loop stops with
            // what has been built so far.
            val patternRemaining = try {
                pattern.substring(formatted.length, pattern.length)
            } catch (e: Exception) {
                RemoteLog.e(
                    "TEXT_FORMATTER",
                    "Could not format input with pattern : ${this.pattern} , input length : ${formatted.length}",
                    e
                )
                break
            }
            for (j in patternRemaining.indices) {
                if (patternRemaining[j] != symbol) {
                    formatted += patternRemaining[j]
                } else {
                    break
                }
            }

            formatted += unformatted[i]
        }
        previousFormattedString = formatted
        return formatted
    }

    private fun unFormat(formatted: String, pattern: String): String {
        var unformatted = ""
        formatted.forEach c@{ c ->
            if (pattern.contains(c) || c.isWhitespace()) return@c
            unformatted += c
        }
        return unformatted
    }

    fun calculateHint(input: String, hint: String): String? {
        if (input.length > hint.length) {
            return null
        }
        val suffix = hint.substring(input.length, hint.length)
        // Blanks out the part of the hint already covered by input, so input "12" with hint
        // "YYMMDD" gives "  MMDD".
        val prefix = hint.substring(0, input.length).map { " " }.toList().joinToString(separator = "")
        return "$prefix$suffix"
    }
}
