/*
 * Models a card screen part whose items can be hidden, and binds it to a ScreenCardViewHolder in a
 * RecyclerView. Hidden item ids are kept in the shared state field. modifyItemsVisibility rewrites
 * that state and reports it to the listener under the part's id. visibleItems reads the state
 * again on each access. Input updates and value lookups go to input column contents inside
 * five-column items, matched by key.
 */
package se.caldevio.android.kotlin.screen.model.card

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.Margins
import se.caldevio.android.kotlin.screen.model.StatefulPart
import se.caldevio.android.kotlin.screen.model.input.InputColumnContent
import se.caldevio.android.kotlin.screen.model.input.InputPart
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenCardViewHolder

data class CardPart(
    override val id: String = "",
    override val bgColor: DynamicColor? = null,
    val items: List<Item> = emptyList(),
    val margins: Margins = defaultMargins,
    val cardColor: DynamicColor = defaultCardColor,
    val cornerRadius: Int = DEFAULT_CORNER_RADIUS,
    val initialClientState: InitialClientState = InitialClientState(hiddenItemIds = emptyList()),
    override var state: Any? = null,
    override var listener: StatefulPart.Listener? = null
) : InputPart(), StatefulPart {

    override val stateId: String
        get() = id

    // Hidden item ids live in state, falling back to the initial client state
    private var hiddenItemIds: List<String>
        get() = state as? List<String> ?: initialClientState.hiddenItemIds
        set(value) {
            // Storing before notifying means the listener already sees a state that matches
            // visibleItems; with a null listener the change stays local.
            state = value
            listener?.updateState(stateId, value)
        }

    data class InitialClientState(
        val hiddenItemIds: List<String>
    )

    /**
     * Recomputed on every access; while state is null and the default initial state is used, every
     * item is visible.
     */
    val visibleItems
        get() = items.filter { item -> !hiddenItemIds.contains(item.id) }

    companion object {
        val defaultMargins = Margins(0, 0, 0, 20)
        val defaultCardColor = DynamicColor(value = ColorReference.white)

        const val DEFAULT_CORNER_RADIUS = 0
    }

    override val viewType: Int
        get() = 1566

    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as ScreenCardViewHolder).setup(this, actionListener, inputEventListener)
    }

    override fun bind(viewHolder: RecyclerView.ViewHolder, payload: MutableList<Any>) {
        (viewHolder as ScreenCardViewHolder).setup(this, actionListener, inputEventListener, payload)
    }

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder = ScreenCardViewHolder.create(parent)

    fun modifyItemsVisibility(data: ModifyCard) {
        // A ModifyCard aimed at another part id is logged and ignored, so state is left untouched.
        if (data.partId != id) {
            RemoteLog.w(
                tag = "ModifyCard",
                message = "Trying to modify wrong card, expected id: $id, received id: ${data.partId}"
            )
            return
        }

        // Order matters: hides are added, then shows removed, then toggles flip. For example,
        // hidden {a} with hides [b], shows [a] and toggles [b, c] gives {a, b}, then {b}, then {},
        // then {c}. The set also drops duplicate ids.
        val ids = hiddenItemIds.toMutableSet().apply {
            addAll(data.hides.map { it.id })
            removeAll(data.shows.map { it.id })
            data.toggles.forEach {
                if (contains(it.id)) {
                    remove(it.id)
                } else {
                    add(it.id)
                }
            }
        }.toList()

        // The setter stores the list and notifies the listener even when the set did not change.
        hiddenItemIds = ids
    }

    /**
     * Every matching column in every five-column item is updated, and this same instance is
     * returned.
     */
    override fun update(key: String, value: Any?, isToggle: Boolean): InputPart {
        items.filterIsInstance<Item.FiveColumn>()
            .forEach {
                it.columns.columnsContents
                    .forEach { column ->
                        if (column is InputColumnContent && column.key == key) column.update(value, isToggle)
                    }
            }
        return this
    }
    override fun value(key: String): Any? {
        // Items are searched in order and columns in columnsContents order, and the first key
        // match wins. Null comes back when nothing matches.
        items.filterIsInstance<Item.FiveColumn>()
            .forEach {
                it.columns.columnsContents
                    .forEach { column ->
                        if (column is InputColumnContent && column.key == key) return column.value()
                    }
            }
        return null
    }
}
