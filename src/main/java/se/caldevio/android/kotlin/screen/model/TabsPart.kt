/*
 * Describes a tab strip shown as one RecyclerView item: create makes a ScreenTabsViewHolder, and
 * bind hands this part and its actionListener to that holder's setup. The selected tab is kept in
 * state, keyed by stateId, which is the part's id. Reading index prefers a stored Int state over
 * selectedIndex, and writing index stores the value and reports it to the listener. Properties
 * holds the margins, tab height, indicator color and the selected and deselected tab styles.
 */
package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.FontIdentifier
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.model.fivecolumn.Badge
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenTabsViewHolder

data class TabsPart(
    override val id: String = "",
    override val bgColor: DynamicColor? = defaultFallbackColor,
    val tabs: List<Tab> = emptyList(),
    private val selectedIndex: Int = DEFAULT_SELECTED_INDEX,
    val androidProperties: Properties = Properties()
) : ScreenPart(), StatefulPart {
    /**
     * Untyped, but index only honours an Int here; any other value falls back to selectedIndex.
     */
    override var state: Any? = null

    @Transient
    override var listener: StatefulPart.Listener? = null

    override val stateId: String get() = id
    override fun create(parent: ViewGroup): ScreenTabsViewHolder = ScreenTabsViewHolder.create(parent)

    /**
     * The safe cast means a holder of any other type is skipped without error.
     */
    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? ScreenTabsViewHolder)?.setup(this, actionListener)
    }

    @Transient
    override val viewType: Int = 0x0055

    data class Tab(
        val title: String = "",
        val action: Action = Action.empty,
        val badge: Badge? = null
    )

    data class Font(
        val identifier: FontIdentifier
    )

    data class TabStyle(
        val font: Font = Font(FontIdentifier.REGULAR),
        val fontSize: Int = 13,
        val textColor: DynamicColor = DynamicColor(ColorReference.textHeadline),
        val color: DynamicColor = DynamicColor(ColorReference.white),
    )

    data class Properties(
        val margins: Margins = defaultMargins,
        val tabHeight: Int = DEFAULT_TAB_HEIGHT,
        val indicatorColor: DynamicColor = defaultIndicatorColor,
        val selectedStyle: TabStyle = defaultSelectedStyle,
        val deselectedStyle: TabStyle = defaultDeselectedStyle
    ) {
        companion object {
            const val DEFAULT_TAB_HEIGHT = 52
            val defaultMargins = Margins(0, 0, 0, 0)
            val defaultIndicatorColor = DynamicColor(ColorReference.primary)
            val defaultSelectedStyle = TabStyle(
                font = Font(FontIdentifier.MEDIUM),
                fontSize = 13,
                textColor = DynamicColor(ColorReference.primary),
                color = DynamicColor(ColorReference.white),
            )
            /**
             * Uses the TabStyle defaults (regular font, size 13, headline text on white), so it
             * differs from the selected style only in font weight and text color.
             */
            val defaultDeselectedStyle = TabStyle()
        }
    }

    // A stored state takes precedence over the initially selected index.
    var index: Int
        get() = (state as? Int) ?: selectedIndex
        set(value) {
            // State is set before the listener call, so a listener that reads index gets the new
            // value. For example, with selectedIndex 0, setting index to 2 stores 2 and calls
            // updateState(id, 2), and index then returns 2.
            state = value
            listener?.updateState(stateId, value)
        }

    companion object {
        const val DEFAULT_SELECTED_INDEX = 0
    }
}
