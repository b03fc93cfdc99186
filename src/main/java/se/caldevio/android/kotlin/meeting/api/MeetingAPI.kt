package se.caldevio.android.kotlin.meeting.api

import com.google.gson.JsonObject
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.api.HTTP
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.config.AppConfigManager
import se.caldevio.android.kotlin.meeting.calling.model.MeetingInfo
import se.caldevio.android.kotlin.util.KeyUtil
import se.caldevio.android.kotlin.util.Language

class MeetingAPI {

    companion object: KoinComponent {

        const val MEETING_ID = "meeting_id"
        private const val LOG_TAG = "MEETING_API"
        private val appConfigManager: AppConfigManager by inject()
        private val language: Language by inject()

        /**
         * A failed request also yields null, so null alone does not tell a missing meeting from an
         * error.
         */
        fun getMeetingFromId(meetingId: String, success: (MeetingInfo?) -> Unit) {
            HTTP.get("/api/view/meeting/booked/$meetingId")
                .query("language",language.getSelectedLanguageKey())
                .request(
                    MeetingInfo::class.java, {
                        success(it)
                    }, {
                        success(null)
                    }
                )
        }

        fun getOngoingVideoMeeting(success: (JSONObject?) -> Unit) {
            HTTP.get(appConfigManager.config.meetingVideoEndpoints.getOnGoing)
                .request(JsonObject::class.java, {
                    // Converts the Gson object to an org.json JSONObject by re-parsing its string
                    // form.
                    success(JSONObject(it.toString()))
                }, {
                    RemoteLog.w(LOG_TAG, "Request to get ongoing video meeting failed with error ${it.statusCode}")
                    success(null)
                })
        }

        fun fetchUpcomingMeeting(response: (UpcomingMeeting?) -> Unit) {
            HTTP.get(appConfigManager.config.meetingVideoEndpoints.getUpcoming)
                .request(UpcomingMeeting::class.java, {
                    response(it)
                }, {
                    RemoteLog.w(LOG_TAG, "Request to get upcoming video meeting failed with error ${it.statusCode}")
                    response(null)
                })
        }

        fun declineMeeting(meetingId: String) {
            // Read once so the signed message and the sent timestamp match. For meeting "m1" at
            // 1000 the signed text is "m1:1000:notrightnow".
            val timestamp = System.currentTimeMillis()
            val message = "${meetingId}:${timestamp}:notrightnow"
            val params = JsonObject()
            params.addProperty(MEETING_ID, meetingId)
            params.addProperty("timestamp", timestamp)
            params.addProperty("signature", KeyUtil().sign(message))
            HTTP.post(appConfigManager.config.meetingVideoEndpoints.decline)
                .body(params)
                .request({}, {
                    RemoteLog.e(LOG_TAG, "Failed to decline meeting:$meetingId")
                })
        }

        fun reportConnection(connectionId: String?, sessionId: String) {
            // Without a connection id nothing is sent; the gap is only logged.
            if (connectionId == null) {
                RemoteLog.e(LOG_TAG, "Did not have any connectionId to report for session $sessionId")
                return
            }
            val params = JsonObject()
            params.addProperty("session_id", sessionId)
            params.addProperty("connection_id", connectionId)
            HTTP.put(appConfigManager.config.meetingVideoEndpoints.reportConnection)
                .body(params)
                .request({
                    RemoteLog.i(LOG_TAG, "Successfully reported OpenTok connectionId: $connectionId")
                }, {
                    RemoteLog.e(LOG_TAG, "Could not report OpenTok connectionId: $connectionId")
                })
        }
    }
}
