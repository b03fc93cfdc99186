/*
 * Turns org.json arrays into Kotlin lists, one of objects and one of strings. Entries are read by
 * index in their original order.
 */
package se.caldevio.android.kotlin.util

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object MeetingUtil {

    @Throws(JSONException::class)
    fun asList(timeSlots: JSONArray?): List<JSONObject> {
        val times = mutableListOf<JSONObject>()
        // A null array gives an empty list instead of an error.
        if (timeSlots != null) {
            val len = timeSlots.length()
            for (i in 0 until len) {
                // getJSONObject throws if an entry is not an object, which aborts the whole
                // conversion.
                times.add(timeSlots.getJSONObject(i))
            }
        }
        return times
    }

    @Throws(JSONException::class)
    fun asStringList(array: JSONArray?): List<String> {
        val items = mutableListOf<String>()
        if (array != null) {
            val len = array.length()
            for (i in 0 until len) {
                items.add(array.getString(i))
            }
        }
        return items
    }

}
