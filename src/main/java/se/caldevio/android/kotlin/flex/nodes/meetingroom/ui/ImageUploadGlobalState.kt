/*
 * Stores the meeting id of an in-progress photo upload in private shared preferences under one
 * fixed key; set overwrites it and delete removes it. The storage is fetched lazily from
 * AppManager on first use.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.ui

import se.caldevio.android.kotlin.AppManager
import se.caldevio.android.kotlin.storage.SharedPrefs

object ImageUploadGlobalState {

    private val sharedPrefs: SharedPrefs by lazy {
        AppManager.get().sharedPreferencesPrivateStorage
    }

    fun get(): String? = sharedPrefs.getString(MEETING_FRAGMENT_DURING_PHOTO_UPLOAD_FOR_MEETING)

    fun set(meetingId: String) {
        sharedPrefs.put(
            MEETING_FRAGMENT_DURING_PHOTO_UPLOAD_FOR_MEETING,
            meetingId
        )
    }

    fun delete() {
        sharedPrefs.delete(MEETING_FRAGMENT_DURING_PHOTO_UPLOAD_FOR_MEETING)
    }
}
