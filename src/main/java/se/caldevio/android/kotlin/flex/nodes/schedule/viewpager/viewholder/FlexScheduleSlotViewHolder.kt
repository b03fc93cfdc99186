/*
 * Builds a tappable slot row in a schedule day's list, with view type 102. `create` inflates a
 * `TextView` layout and gives it a background from the injected drawable source. The constructor
 * sets the regular font. `setup` binds the slot's text and a spoken label that names the day,
 * marks the view as a button, and stores the slot's navigation in the view's tag for the shared
 * click listener.
 */
package se.caldevio.android.kotlin.flex.nodes.schedule.viewpager.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.R
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.res.drawable.DynamicDrawable
import se.caldevio.android.kotlin.extension.defineAccessibilityRoleAsButton
import se.caldevio.android.kotlin.flex.nodes.schedule.Slot

class FlexScheduleSlotViewHolder private constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView),
    KoinComponent {

    /**
     * The companion is a Koin component of its own, so `create` can inject the drawable source
     * before any holder exists.
     */
    companion object : KoinComponent {
        const val VIEW_TYPE = 102

        private val dynamicDrawable: DynamicDrawable by inject()

        fun create(parent: ViewGroup): FlexScheduleSlotViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.view_holder_schedule_slot, parent, false)
            // The background is set once when the view is made, so rebinding in `setup` leaves it
            // unchanged.
            view.background = dynamicDrawable.scheduleSlotBackground()
            return FlexScheduleSlotViewHolder(view)
        }
    }

    /**
     * The layout's root view must be a `TextView`, or this cast throws when the holder is made.
     */
    private val textView: TextView = itemView as TextView

    private val appFont: AppFont by inject()

    init {
        textView.typeface = appFont.regular
    }

    fun setup(slot: Slot, listener: View.OnClickListener, selectedDayTitle: String) {
        textView.text = slot.text
        textView.contentDescription = "$selectedDayTitle, ${slot.text}"
        textView.defineAccessibilityRoleAsButton()
        // The click listener reads the slot's navigation from the view tag
        textView.tag = slot.navigation
        // One listener may serve many rows. Each bind overwrites the tag first, so a reused view
        // always carries the navigation of the slot bound last.
        textView.setOnClickListener(listener)
    }
}
