package se.caldevio.android.kotlin.security

import android.app.ActivityManager

object MonkeyDetection {

    /*
    It checks whether someone is using the monkey automation stress testing tool
    */
    fun isUserAMonkey(): Boolean {
        // True while the monkey tool is driving the app.
        return ActivityManager.isUserAMonkey()
    }
}
