/*
 * Converts a capitalisation keyword to an InputType flag, and wraps a string in a single colour
 * span.
 */
package se.caldevio.android.kotlin.extension

import android.text.InputType.TYPE_NULL
import android.text.InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
import android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
import android.text.InputType.TYPE_TEXT_FLAG_CAP_WORDS
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import androidx.annotation.ColorInt

/**
 * Matching is exact, so null or any other text, such as "Words", gives TYPE_NULL.
 */
fun String?.toCapType() = when(this) {
	"all" -> TYPE_TEXT_FLAG_CAP_CHARACTERS
	"words" -> TYPE_TEXT_FLAG_CAP_WORDS
	"sentences" -> TYPE_TEXT_FLAG_CAP_SENTENCES
	else -> TYPE_NULL
}

fun String.toColoredSpannable(@ColorInt colorInt: Int): Spannable {
	return SpannableString(this).apply {
		// The span covers the whole string, from index 0 to its length.
		setSpan(ForegroundColorSpan(colorInt), 0, this.length, 0)
	}
}
