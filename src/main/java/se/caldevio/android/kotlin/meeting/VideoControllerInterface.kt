/*
 * Declares the meeting video controller contract, with LiveData flags for local and remote
 * activity, plus session, lifecycle and camera, audio and video controls.
 */
package se.caldevio.android.kotlin.meeting

import androidx.lifecycle.MutableLiveData

interface VideoControllerInterface {
    var isPubActive: MutableLiveData<Boolean>?
    var isSubActive: MutableLiveData<Boolean>?

    fun sessionDisconnect()
    fun reconnect()
    fun onResume()
    fun onPause()
    fun enableLocalVideo()
    fun disableLocalVideo()
    fun toggleAudio(): Boolean
    fun toggleVideo(): Boolean
    fun switchCamera()
}
