/*
 * Holds one process-wide calling model and exposes its changes as Observables built with
 * Observable.create, so the work runs again for each subscription. Every change goes through
 * updateModel, which stores the model and then emits it. getState checks the session through
 * CallingController, then fetches meeting info, and reuses the stored model when it already covers
 * the same meeting. None of these streams ever calls onComplete.
 */
package se.caldevio.android.kotlin.meeting.calling

import android.app.Activity

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.subjects.PublishSubject

import org.koin.core.component.KoinComponent

import se.caldevio.android.kotlin.AppManager
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.event.StopCallingEvent
import se.caldevio.android.kotlin.meeting.calling.event.CallingEvent
import se.caldevio.android.kotlin.meeting.calling.model.DoctorCallingModel

class CallingManager: KoinComponent {

    companion object {
        private const val TAG = "CallingManager"
        /**
         * Created eagerly and returned by get(), so every caller shares the same model.
         */
        private val instance = CallingManager()

        fun get(): CallingManager {
            return instance
        }
    }

    /**
     * Last model set by updateModel. It starts as IDLE, and getState reads it to skip repeat
     * loads.
     */
    var model = DoctorCallingModel(CallingEvent.State.IDLE)
    private val callingController = CallingController()

    /**
     * PublishSubject: subscribers receive only the StopCallingEvents pushed after they subscribe.
     */
    val stopCallingSubject: PublishSubject<StopCallingEvent> = PublishSubject.create()

    /**
     * Example: the model is LOADING for id A. A second subscriber for A gets that LOADING model
     * once and nothing more, even after the first subscriber's fetch reaches READY.
     */
    fun getState(meetingId: String): Observable<DoctorCallingModel> {
        return Observable.create { emitter ->
            // If the model for this meeting is already loading or has meeting info, just emit the model
            if (model.meetingId == meetingId && (model.state == CallingEvent.State.LOADING ||  model.meetingInfo != null)) {
                emitter.onNext(model)
            } else {
                // Update to loading. Then emit model
                updateModel(emitter, DoctorCallingModel(CallingEvent.State.LOADING, meetingId))

                // Any state other than ERROR, NO_SESSION or READY emits nothing more, so the
                // stored model stays LOADING.
                callingController.checkState { state ->

                    when(state) {
                        CallingEvent.State.ERROR ->
                            updateModel(emitter, DoctorCallingModel(CallingEvent.State.ERROR, meetingId))
                        CallingEvent.State.NO_SESSION ->
                            updateModel(emitter, DoctorCallingModel(CallingEvent.State.NO_SESSION, meetingId))
                        CallingEvent.State.READY -> {
                            // CallingController has checked for a valid session now
                            // Fetch meeting info using meeting id
                            callingController.getMeeting(meetingId) { meetingInfo ->

                                // Success. Session is valid and we have meeting info
                                meetingInfo?.let {
                                    // A null meeting info emits ERROR, so later getState calls
                                    // for the same id fetch again.
                                    updateModel(emitter, DoctorCallingModel(CallingEvent.State.READY, meetingId, meetingInfo))
                                } ?: updateModel(emitter, DoctorCallingModel(CallingEvent.State.ERROR, meetingId))

                            }
                        }
                        else -> {}
                    }

                }
            }
        }
    }

    /**
     * Sets the model to LOGGING_IN before launching login. This stream does not report when login
     * finishes.
     */
    fun login(activity: Activity): Observable<DoctorCallingModel> {
        return Observable.create { emitter ->
            updateModel(emitter, DoctorCallingModel(CallingEvent.State.LOGGING_IN))

            AppManager.get().launchLogin(activity)
        }
    }

    /**
     * Because the model is stored before it is emitted, reading CallingManager.get().model inside
     * onNext returns the value just emitted.
     */
    private fun updateModel(emitter: ObservableEmitter<DoctorCallingModel>, model: DoctorCallingModel) {
        this.model = model
        emitter.onNext(model)
    }

    /**
     * Logs the decline and forwards it, but leaves the stored model unchanged.
     */
    fun declineMeeting(meetingId: String) {
        RemoteLog.i(TAG, "Meeting call declined")
        callingController.declineMeeting(meetingId)
    }

    /**
     * Resets the stored model to IDLE only when subscribed, and emits that model once.
     */
    fun clearState(): Observable<DoctorCallingModel> {
        return Observable.create {emitter ->
            updateModel(emitter, DoctorCallingModel(CallingEvent.State.IDLE))
        }
    }

}
