/*
 * Navigation-based activities return true from needsHeartBeat.
 */
package se.caldevio.android.kotlin.activity

/**
 * See HeartBeatActivity
 */
abstract class HeartbeatNavigationActivity : NavigationActivity()
{
    override fun needsHeartBeat() : Boolean = true
}
