package se.caldevio.android.kotlin.meeting.poller

import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * This one intercepts different status changes from meetings.
 *
 * It's the central part of:
 *  - whether the device screen should stay awake
 *  - when to ask the users for permissions to use microphone and camera before a meeting
 */
object MeetingController {

    /**
     * Every change goes through updateSleep, so the keep-awake state is recomputed from both
     * flags.
     */
    var hasOngoingVideoMeeting: Boolean = false
        set(value) {
            field = value
            updateSleep()
        }

    /**
     * This is combined with hasOngoingVideoMeeting. The screen stays awake while either one is
     * true.
     */
    var shouldDisableIdleTimer: Boolean = false
        set(value) {
            field = value
            updateSleep()
        }

    val screenOnSubject = PublishSubject.create<ScreenOnEvent>()

    private var screenOn: Boolean = false

    /**
     * This event will be triggered when an upcoming meeting needs video and audio permissions.
     */
    val askPermissionsSubject = PublishSubject.create<AskPermissionsEvent>()

    private fun updateSleep() {
        // An event is sent only when the combined state changes. For example, clearing this flag
        // while a video meeting is ongoing sends nothing.
        if (screenOn == (shouldDisableIdleTimer || hasOngoingVideoMeeting)) return
        screenOn = shouldDisableIdleTimer || hasOngoingVideoMeeting

        screenOnSubject.onNext(ScreenOnEvent(screenOn))
    }
}
