package se.caldevio.android.kotlin.view.adapter

import androidx.collection.SimpleArrayMap
import androidx.recyclerview.widget.RecyclerView

/**
 * The RecyclerView doesn't work well with IDs as strings.
 * This abstract class facilitates the calculation of integer IDs based on strings, making it easier to provide stable IDs
 * when using the RecyclerView.
 *
 * @see [RecyclerView.findViewHolderForItemId]
 */
abstract class StableIdAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    /**
     * Caches the first ID computed for each string. It is never cleared, so it grows with every
     * distinct string ever seen.
     */
    private val map = SimpleArrayMap<String, Long>()

    init {
        // When not using stable IDs, our calculated values will not be used,
        // and RecyclerView.ViewHolder.getItemId will always return -1 (RecyclerView.NO_ID).
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        // Stays NO_ID if a subclass turns stable IDs off with setHasStableIds(false).
        var retVal: Long = RecyclerView.NO_ID
        // Check if we are supposed to use stable IDs before trying to calculate one.
        if (hasStableIds()) {
            // Call the child to calculate an ID. Since our calculation won't generally
            // cover the entire data set, we keep track of the ID mappings, making sure only to add one mapping to
            // our map if one does not exist.
            val strId = getStringId(position)

            if (!map.containsKey(strId)) {
                // IDs are String.hashCode widened to Long, so they stay within Int range. Two
                // strings with equal hash codes get the same ID.
                map.put(strId, strId.hashCode().toLong())
            }

            retVal = map[strId] ?: RecyclerView.NO_ID
        }

        return retVal
    }

    /**
     * Must return the same string for the same item across data changes, or its ID changes.
     */
    abstract fun getStringId(position: Int): String
}
