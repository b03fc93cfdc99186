/*
 * Holds process-wide user and meeting contexts and turns them into Snowplow self-describing JSON
 * entries that can be attached to events. Callers set each context independently, and get()
 * rebuilds the list on every call.
 */
package se.caldevio.android.kotlin.tracker

import com.snowplowanalytics.snowplow.payload.SelfDescribingJson

class SnowplowTrackerContext {
    companion object {
        private var meetingContext: MeetingContext? = null
        private var userContext: UserContext? = null

        /**
         * Returns the user context before the meeting context, or an empty list when neither is
         * set.
         */
        fun get(): List<SelfDescribingJson> {
            val list = mutableListOf<SelfDescribingJson>()
            userContext?.let { context ->
                list.add(SelfDescribingJson("iglu:se.caldevio/user/jsonschema/1-0-0", context.map))
            }
            meetingContext?.let { context ->
                list.add(SelfDescribingJson("iglu:se.caldevio/meeting/jsonschema/1-0-0", context.map))
            }
            return list
        }

        fun set(userContext: UserContext) {
            this.userContext = userContext
        }

        /**
         * Unlike the user context, which cannot be cleared once set, this one is removed by
         * passing null.
         */
        fun set(meetingContext: MeetingContext?) {
            this.meetingContext = meetingContext
        }
    }

    interface Context {
        val map: Map<String, String>
    }

    data class MeetingContext(private val meetingId: String?, private val userId: String?, private val clinicianId: String?) : Context {
        /**
         * A null id is sent as "n/a", so all three keys are always present.
         */
        override val map: Map<String, String>
            get() = mapOf(
                "meeting_id" to (meetingId ?: "n/a"),
                "user_id" to (userId ?: "n/a"),

                "clinician_id" to (clinicianId ?: "n/a"),
            )
    }

    data class UserContext(private val market: String) : Context {
        override val map: Map<String, String>
            get() = mapOf("market" to market)
    }
}
