package se.caldevio.android.kotlin.screen.model.fivecolumn

/**
 * A side column UI representation
 */
data class SideColumn<Content : ColumnContent>(
    val content: Content,
    val verticalAlignment: VerticalAlignment,
    val verticalOffset: Int
)
