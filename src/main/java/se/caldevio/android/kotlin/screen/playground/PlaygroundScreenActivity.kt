/*
 * Shows a screen handed over as a parcelable RawScreen extra by wrapping it in a ScreenFragment
 * and passing it to replace. Callers build the launch intent with intent(); first creation and
 * onNewIntent both go through handleIntent. The activity hides the back button, opts out of
 * heartbeats and stops the meeting poller's timer whenever it is created.
 */
package se.caldevio.android.kotlin.screen.playground

import android.content.Context
import android.content.Intent
import android.os.Bundle

import se.caldevio.android.kotlin.meeting.poller.MeetingPoller
import se.caldevio.android.kotlin.screen.ScreenActivity
import se.caldevio.android.kotlin.screen.model.RawScreen
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenFragment

class PlaygroundScreenActivity : ScreenActivity() {

    companion object {
        private const val ARG_RAW = "playground_raw"

        fun intent(context: Context, raw: RawScreen): Intent {
            return Intent(context, PlaygroundScreenActivity::class.java).apply {
                putExtra(ARG_RAW, raw)
            }
        }
    }

    override var showBackButton: Boolean = false
    override fun needsHeartBeat() = false

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // savedInstanceState is non-null on recreation, and skipping then avoids swapping in a
        // fresh fragment built from the original intent.
        if (savedInstanceState == null) {
            val intent = intent
            handleIntent(intent)
        }

        // Runs on every creation, including recreation, unlike the intent handling above.
        MeetingPoller.get().stopTimer()
    }

    private fun handleIntent(intent: Intent) {
        // A missing extra leaves the current content as it is.
        val raw = intent.getParcelableExtra<RawScreen?>(ARG_RAW)

        if (raw != null) {
            val fragment = ScreenFragment.create(raw, true)
            replace(fragment)
        }
    }
}
