/*
 * Shows one fragment per schedule day in a view pager that keeps only the visible page resumed.
 * Assigning `days` tells the pager to recount, and because `getItemPosition` reports every page as
 * gone, the pages are rebuilt from the new list. While `days` is null the pager has no pages and
 * no titles.
 */
package se.caldevio.android.kotlin.flex.nodes.schedule.viewpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import se.caldevio.android.kotlin.flex.nodes.schedule.FlexScheduleDay
import se.caldevio.android.kotlin.flex.nodes.schedule.FlexScheduleDayFragment

class FlexSchedulePagerAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    var days: List<FlexScheduleDay>? = null
        set(value) {
            field = value
            // The list is stored before the notify, so `getCount` and `getItem` already see the
            // new days when the pager recounts.
            notifyDataSetChanged()
        }

    // Every page counts as changed, so a new set of days replaces the pages already made.
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    override fun getItem(position: Int): Fragment {
        val days = days ?: return Fragment()
        // The position must be below `days.size`, or indexing throws.
        val day = days[position]
        return FlexScheduleDayFragment.newInstance(day)
    }

    override fun getCount(): Int {
        val days = days ?: return 0
        return days.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        val days = days ?: return ""
        return days[position].title
    }
}
