/*
 * Wraps one column content item, keeping its concrete ColumnContent type.
 */
package se.caldevio.android.kotlin.screen.model.fivecolumn

data class CenterColumn<Content: ColumnContent>(
    val content: Content
)
