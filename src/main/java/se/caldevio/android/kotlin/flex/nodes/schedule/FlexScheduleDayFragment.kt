/*
 * Shows one schedule day, either as an embedded screen or as a grid of hour headers, info boxes
 * and slots. onCreate flattens the day's components into items, and the Adapter and Spanner both
 * read that list by position. onCreateView then picks the branch: it hosts a ScreenFragment when
 * the day has a screen, otherwise it wires the grid. Slot clicks come back to onClick, which hands
 * the clicked view's FlexNavigation tag to the parent FlexScheduleFragment. onResume sends the
 * day's Snowplow event.
 */
package se.caldevio.android.kotlin.flex.nodes.schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import se.caldevio.android.R
import se.caldevio.android.databinding.FragmentFlexScheduleDayBinding
import se.caldevio.android.kotlin.common.ui.BaseFragment
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.flex.models.FlexNavigation
import se.caldevio.android.kotlin.flex.nodes.schedule.viewpager.viewholder.FlexScheduleHourViewHolder
import se.caldevio.android.kotlin.flex.nodes.schedule.viewpager.viewholder.FlexScheduleInfoBoxViewHolder
import se.caldevio.android.kotlin.flex.nodes.schedule.viewpager.viewholder.FlexScheduleSlotViewHolder
import se.caldevio.android.kotlin.helpers.LogHelper
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenFragment
import se.caldevio.android.kotlin.tracker.SnowplowTracker

class FlexScheduleDayFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set only by newInstance; when null, items stays empty and the grid has no rows.
     */
    private var day: FlexScheduleDay? = null

    val adapter = Adapter()
    /**
     * Shared with Adapter and Spanner: an adapter position is an index into this list, so both
     * must see the same contents.
     */
    val items = ArrayList<Item>()

    /**
     * Number of grid columns; lazy because resources are only available once the fragment has a
     * context.
     */
    private val gridSpans by lazy { resources.getInteger(R.integer.schedule_grid_spans) }

    private var _binding: FragmentFlexScheduleDayBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!



    companion object {

        private const val ARG_DAY = "day"

        fun newInstance(day: FlexScheduleDay): FlexScheduleDayFragment {
            val fragment = FlexScheduleDayFragment()
            // The day is kept in a field on the instance, not put into the arguments bundle.
            fragment.day = day
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentFlexScheduleDayBinding.inflate(inflater, container, false)

        // A day with a screen takes this branch; the grid stays hidden and the items built in
        // onCreate are not shown.
        day?.screen?.let { screen ->
            binding.recyclerView.gone()
            binding.scheduleScreenContainer.visible()

            val fragment = ScreenFragment.create("")

            childFragmentManager
                .beginTransaction()
                .replace(
                    R.id.scheduleScreenContainer,
                    fragment
                )
                .runOnCommit {
                    // Running setupScreen on commit makes sure the fragment has been added before
                    // the screen is set on it.
                    fragment.setupScreen(screen)
                }
                .commit()
        } ?: run {
            binding.scheduleScreenContainer.gone()
            binding.recyclerView.visible()

            val manager =GridLayoutManager(context, gridSpans)
            // With 3 spans, an hour that has 4 slots takes one full-width header row, then slot
            // rows of 3 and 1.
            manager.spanSizeLookup = Spanner()
            binding.recyclerView.layoutManager = manager
            binding.recyclerView.adapter = adapter
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding the destroyed view tree.
        _binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        day?.let {
            // Clearing first keeps a repeated onCreate from adding duplicate rows.
            items.clear()

            // Components that are neither info boxes nor hours add no rows.
            it.components.forEach { component ->
                if (component is FlexScheduleInfoBox) {
                    items.add(Item(day = it.title, component = component))
                } else if (component is FlexScheduleHour) {
                    items.add(Item(day = it.title, component = component))

                    // Each hour's slots come straight after its header row, so the grid reads as a
                    // header followed by its slots.
                    component.slots.forEach { slot ->
                        items.add(Item(day = it.title, component = slot))
                    }
                }
            }
        }
    }

    /**
     * Logs an event when this fragment is visible
     */
    override fun onResume() {
        super.onResume()

        // The tracked day is read from the arguments under ARG_DAY, or else from the day field that
        // newInstance sets.
        (arguments?.getSerializable(ARG_DAY) ?: day)?.let {
            // The cast assumes that whatever was found, from the arguments or the field, is a
            // FlexScheduleDay.
            val day = it as FlexScheduleDay
            day.snowplowEvent?.let { event ->
                SnowplowTracker.get().track(event)
            }
        }
    }

    override fun onClick(v: View?) {
        // A missing tag, or a tag of any other type, gives null here.
        val navigation = v?.tag as? FlexNavigation

        // Logs when there is no navigation, when the parent is not a FlexScheduleFragment, or when
        // navigate returns null.
        if (navigation == null ||
            (parentFragment as? FlexScheduleFragment)
                ?.navigate(navigation) == null) {

            LogHelper.d("FlexScheduleDay", "No navigation set when clicking on a Slot")
        }
    }

    inner class Spanner : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return items[position].let {
                if (it.component is FlexScheduleHour) {
                    gridSpans
                } else if (it.component is FlexScheduleInfoBox) {
                    gridSpans
                } else if (it.component is Slot) {
                    1
                } else {
                    // Any other component type also spans the full width.
                    gridSpans
                }
            }
        }
    }

    private fun bindSlot(holder: FlexScheduleSlotViewHolder, position: Int) {
        val item = items[position]
        // On a type mismatch the holder is left unbound and nothing is drawn into it.
        val slot = item.component as? Slot ?: return

        holder.setup(slot, this, item.day)
    }

    private fun bindHeader(holder: FlexScheduleHourViewHolder, position: Int) {
        val item = items[position]
        val component = item.component as? FlexScheduleHour ?: return

        holder.setup(component.title, item.day)
    }

    private fun bindHours(holder: FlexScheduleInfoBoxViewHolder, position: Int) {
        val item = items[position]
        // Binds the info box's text and image together with the day title.
        val component = item.component as? FlexScheduleInfoBox ?: return

        holder.setup(component.text, component.image, item.day)
    }

    inner class Adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // These cases mirror getItemViewType: 100 is an hour, 101 an info box and 102 a slot;
            // any other type, including 0, gets a slot holder.
            return when (viewType) {
                100 -> { FlexScheduleHourViewHolder.create(parent) }
                101 -> { FlexScheduleInfoBoxViewHolder.create(parent) }
                102 -> { FlexScheduleSlotViewHolder.create(parent) }
                else -> { FlexScheduleSlotViewHolder.create(parent) }
            }
        }

        override fun getItemViewType(position: Int): Int {
            val item = items[position].component

            return when {
                item is FlexScheduleInfoBox -> {
                    101
                }
                item is Slot -> {
                    102
                }
                item is FlexScheduleHour -> {
                    100
                }
                else -> 0
            }
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when(holder) {
                is FlexScheduleInfoBoxViewHolder -> { bindHours(holder, position) }
                is FlexScheduleSlotViewHolder -> { bindSlot(holder, position) }
                is FlexScheduleHourViewHolder -> { bindHeader(holder, position) }
            }
        }
    }

    /**
     * component is a FlexScheduleInfoBox, FlexScheduleHour or Slot, as added in onCreate; day is
     * the day's title, passed to each view holder.
     */
    data class Item(val day: String, val component: Any)
}
