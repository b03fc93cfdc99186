/*
 * Declares the Retrofit calls for meeting data, each returning an RxJava Single that emits one
 * parsed response or an error. Only the booked-meeting lookup has a fixed path. The other three
 * take their address from the caller at runtime.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.datasource.remote.api

import io.reactivex.rxjava3.core.Single
import kotlin.Unit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import se.caldevio.android.kotlin.flex.nodes.meetingroom.datasource.remote.HangUpVideoCallRequestData
import se.caldevio.android.kotlin.flex.nodes.meetingroom.datasource.remote.MeetingVideoResponseData
import se.caldevio.android.kotlin.flex.nodes.meetingroom.datasource.remote.OnGoingVideoMeetingData
import se.caldevio.android.kotlin.flex.nodes.meetingroom.datasource.remote.VideoMeetingInfoData

interface MeetingApi {

    /**
     * A null language leaves the query parameter out of the request.
     */
    @GET("/api/view/meeting/booked/{meetingId}")
    fun getInfo(
        @Path("meetingId") meetingId: String,
        @Query("language") language: String?
    ): Single<VideoMeetingInfoData>

    /**
     * Whatever address is passed becomes the request URL instead of a path declared here.
     */
    @GET
    fun getVideoSession(@Url url: String): Single<MeetingVideoResponseData>

    @GET
    fun getOngoingVideoMeeting(@Url url: String): Single<OnGoingVideoMeetingData>

    @POST
    fun hangUpVideoCall(@Url url: String, @Body requestBody: HangUpVideoCallRequestData): Single<Unit>
}
