/*
 * Shows a screen fragment built from an HttpCall passed in as a serializable intent extra.
 * intent() packs the call. onCreate handles the launching intent only on first creation, and
 * onNewIntent handles later intents sent to the running instance. Each handled intent replaces the
 * fragment on show, and an extra that is not an HttpCall is logged remotely instead.
 */
package se.caldevio.android.kotlin.login.sso

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import java.io.Serializable
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.network.HttpCall
import se.caldevio.android.kotlin.screen.ScreenActivity
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenFragment

class SSOActivity : ScreenActivity() {
    companion object {
        private const val ARG_HTTP_CALL = "http_call"

        /**
         * The cast picks the Serializable overload of putExtra, and it throws if the HttpCall
         * object is not Serializable.
         */
        fun intent(context: Context, httpCall: HttpCall) =
            Intent(context, SSOActivity::class.java).apply {
                putExtra(ARG_HTTP_CALL, httpCall as Serializable)
            }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null state means the activity is being recreated, so the launching intent is not
        // handled a second time.
        if (savedInstanceState == null ) {
            handleIntent(intent)
        }
    }

    private fun handleIntent(intent: Intent) {
        // If the extra is absent, nothing happens; a value of another type falls through to the
        // error log.
        intent.getSerializableExtra(ARG_HTTP_CALL)?.let {
            ((it as? HttpCall)
                ?.let<HttpCall, Fragment>(
                    ScreenFragment.Companion::create
                )
                ?.let(
                    this::replace
                )
                ?: RemoteLog.e("ScreenActivity", "Failed to decode HttpCall"))
        }
    }
}
