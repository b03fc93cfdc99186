/*
 * Keeps the current user's ID and email as process-wide state, and setKryId is the only path that
 * also passes the ID to the Firebase and Braze helpers.
 */
package se.caldevio.android.kotlin.util

import se.caldevio.android.kotlin.applogging.FirebaseHelper
import se.caldevio.android.kotlin.braze.BrazeHelper

object UserUtil {

    // Backing value; clear() resets it without notifying the helpers
    private var _kryId: String? = null

    fun getKryId(): String? = _kryId

    fun setKryId(value: String?) {
        _kryId = value

        FirebaseHelper.setUserIdentifier(_kryId)
        BrazeHelper.setUserIdentifier(_kryId)
    }

    /**
     * Java callers see this setter as setEmail.
     */
    @set:JvmName("setEmail")
    var userEmail: String? = null

    fun clear() {
        userEmail = null
        _kryId = null
    }
}
