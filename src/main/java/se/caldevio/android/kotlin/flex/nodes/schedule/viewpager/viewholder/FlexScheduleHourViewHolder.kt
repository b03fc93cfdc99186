/*
 * Builds the header row for an hour in a schedule day's list, with view type 100 beside 101 and
 * 102 for the other rows. `create` inflates the layout, and the constructor applies the injected
 * semi-bold font once. `setup` is called on each bind to set the text, a spoken label that names
 * the day, and the heading role.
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
import se.caldevio.android.kotlin.extension.setCompatAccessibilityHeading

class FlexScheduleHourViewHolder private constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView),
    KoinComponent {

    companion object {
        const val VIEW_TYPE = 100

        fun create(parent: ViewGroup): FlexScheduleHourViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.view_holder_schedule_slot_header, parent, false)
            return FlexScheduleHourViewHolder(view)
        }
    }

    /**
     * The layout's root view must be a `TextView`, or this cast throws when the holder is made.
     */
    private val textView: TextView = itemView as TextView

    private val appFont: AppFont by inject()

    init {
        // The font is set here rather than in `setup` because it is the same for every bind of a
        // reused holder.
        textView.typeface = appFont.semiBold
    }

    fun setup(title: String, selectedDayTitle: String) {
        textView.text = title
        // With day "Monday" and title "10:00", a screen reader hears "Monday, 10:00".
        textView.contentDescription = "$selectedDayTitle, $title"
        textView.setCompatAccessibilityHeading(true)
    }
}
