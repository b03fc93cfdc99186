/*
 * Gives polling intervals from the remote config and a small formatting helper.
 */
package se.caldevio.android.kotlin.util

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.config.AppConfigManager

object DateTimeUtil : KoinComponent {
    private val appConfigManager: AppConfigManager by inject()

    /**
     * Config values are in seconds; for 30 the poller waits 30000 ms.
     */
    fun getOngoingMeetingPollerIntervalInMillis(): Long =
        appConfigManager.config.ongoingMeetingPollInterval.toLong() * 1000

    @JvmStatic
    val hearBeatPollingIntervalInMillis: Long
        get() = (appConfigManager.config.pollInterval.toLong()) * 1000

    fun pad0(d: Int): String {
        // Pads single digits, so 5 becomes 05 and 12 stays 12.
        return if (d < 10) "0$d" else "" + d
    }

    const val THREE_D_SECURE_POLLING_INTERVAL_MILLIS: Long = 1 * 1000 // 1 second
}
