package se.caldevio.android.kotlin.meeting.api

import com.google.gson.JsonObject
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.api.HTTP
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.config.AppConfigManager
import se.caldevio.android.kotlin.util.KeyUtil

/**
 * Track and post meeting timeline events / metrics
 */
object MeetingRoomTimelineAPI : KoinComponent {

    private val appConfigManager: AppConfigManager by inject()

    /**
     * Create a new timeline event on the backend
     * @param meetingId the id of the meeting where the event happened
     * @param event the name of the event
     * @param eventDetails (optional) an arbitrary string to describe important details of the event (if any)
     */
    fun createEvent(meetingId: String, event: Event, eventDetails: String? = null){
        // Read once so the signed string and the timestamp field agree.
        val timestamp = System.currentTimeMillis()
        val eventName = event.name
        // For meeting "m1" at 1000 with PATIENT_SIGNS_IN this signs
        // "m1:1000:PATIENT_SIGNS_IN:timeline".
        val signable = "${meetingId}:${timestamp}:$eventName:timeline"

        val params = JsonObject()
        params.addProperty(MEETING_ID, meetingId)
        params.addProperty("timestamp", timestamp)
        params.addProperty("event", eventName)
        params.addProperty("signature", KeyUtil().sign(signable))
        params.addProperty("type", "VIDEO")
        params.addProperty("event_details", eventDetails)
        // Android is always patient
        params.addProperty("user_type", "PATIENT")
        params.addProperty("source", "CLIENT")

        // Captured by the lambda, so the count grows across retries and the logs show 1, 2, 3.
        var numberOfFailedAttempts = 0

        // The body runs again on each resubscription. retry(2) therefore allows up to three posts
        // with the same params, timestamp and signature.
        Single.create<Boolean> { emitter ->
            HTTP.post(appConfigManager.config.meetingVideoEndpoints.trackTimelineEvent)
                .body(params)
                .request({
                    emitter.onSuccess(true)
                }, {
                    numberOfFailedAttempts++
                    RemoteLog.e(LOG_TAG, "Failed to post event: $eventName for meeting: $meetingId error: statusCode=${it.statusCode} message=${it.message} numberOfFailedAttempts:$numberOfFailedAttempts")
                    emitter.onError(Exception(it.message))
                })
        }
            .retry(2)
            .onErrorReturnItem(false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    private const val LOG_TAG = "TimelineAPI"
    private const val MEETING_ID = "meeting_id"

    /**
     * The constant name is sent and signed as is, so renaming a constant changes the wire value.
     */
    enum class Event {
        VIDEO_PATIENT_CALL_PUSH_RECEIVED, // Patient received a push triggering the video meeting screen
        VIDEO_PATIENT_CALL_SCREEN_PRESENTED, // The video meeting screen was successfully shown
        CLIENT_CALL_SCREEN_NOT_PRESENTED, // The video meeting screen was NOT shown (Error)
        VIDEO_PATIENT_CALL_ANSWERED, // Patient answers call
        VIDEO_PATIENT_CONNECTING, // Patient is connecting to video meeting
        VIDEO_PATIENT_CALL_DECLINED, // Patient declines call
        VIDEO_PATIENT_CALL_HUNG_UP, // Patient hangs up video meeting
        PATIENT_SIGNS_IN, // Patient sign in triggered in-app
        PATIENT_SIGN_IN_SUCCEEDED, // Patient sign in succeeded
        PATIENT_SIGN_IN_FAILED, // Patient sign in failed
        VIDEO_PATIENT_SWITCH_CAMERA, // Patient switched camera
        VIDEO_PATIENT_MIC_MUTED, // Patient muted microphone
        VIDEO_PATIENT_MIC_UNMUTED, // Patient unmuted microphone
        VIDEO_PATIENT_CAMERA_DISABLED, // Patient disabled own camera
        VIDEO_PATIENT_CAMERA_ENABLED, // Patient enabled own camera
        VIDEO_PATIENT_REMOTE_STREAM_CONNECTED, // Patient received remote doctor stream
        CLIENT_CONNECTION_ERROR, // Patient lost network connection in the room
        CLIENT_AUTH_ERROR, // Patient error from a refused camera/microphone permission
        CLIENT_LIFECYCLE_ERROR, // Patient connection is unregistered due to state not yet initialized
    }
}
