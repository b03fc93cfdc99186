/*
 * Holds four edge margins, each zero unless given.
 */
package se.caldevio.android.kotlin.screen.model

data class Margins(
    val top: Int = 0,
    val bottom: Int = 0,
    val leading: Int = 0,
    val trailing: Int = 0
)
