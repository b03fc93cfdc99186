/*
 * Reports whether the keyguard is locked, and gives false if no KeyguardManager is returned.
 */
package se.caldevio.android.kotlin.extension

import android.app.KeyguardManager
import android.content.Context

fun Context.isScreenLocked(): Boolean {
	val km = getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
	return km?.isKeyguardLocked ?: false
}
