package se.caldevio.android.kotlin.screen.model

import androidx.annotation.Keep

/**
 * Gutter properties for leading edge to center position
 * and trailing edge to center position
 *
 * Gutter values can be set when there are blocks in several edges
 * next to each other (e.g. heading leading and trailing blocks)
 */
@Keep
data class Gutters(
    var leading: Int = 0,
    var centerLeading: Int = 0,
    var centerTrailing: Int = 0,
    var trailing: Int = 0
)
