/*
 * Holds the content of one five-column row: a required center column, four optional side columns
 * and the gutters between them.
 */
package se.caldevio.android.kotlin.screen.model.card

import se.caldevio.android.kotlin.screen.model.Gutters
import se.caldevio.android.kotlin.screen.model.fivecolumn.CenterColumn
import se.caldevio.android.kotlin.screen.model.fivecolumn.ColumnContent
import se.caldevio.android.kotlin.screen.model.fivecolumn.SideColumn
import se.caldevio.android.kotlin.screen.model.fivecolumn.Text

data class Columns(
    val center: CenterColumn<out ColumnContent> = CenterColumn(Text()),
    var leading: SideColumn<out ColumnContent>? = null,
    var centerLeading: SideColumn<out ColumnContent>? = null,
    var centerTrailing: SideColumn<out ColumnContent>? = null,
    var trailing: SideColumn<out ColumnContent>? = null,
    var gutters: Gutters = Gutters()
) {
    /**
     * Built on each access in the order center, leading, centerLeading, centerTrailing, trailing,
     * skipping absent side columns. CardPart searches in this order for input keys.
     */
    val columnsContents: List<ColumnContent>
        get() = listOfNotNull(
            center.content, leading?.content, centerLeading?.content, centerTrailing?.content, trailing?.content
        )
}
