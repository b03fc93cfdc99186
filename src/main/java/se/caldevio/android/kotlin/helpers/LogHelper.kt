/*
 * Singleton logging entry points taking a tag, a message and sometimes a throwable; JvmStatic lets
 * Java call d and w directly.
 */
package se.caldevio.android.kotlin.helpers

object LogHelper {
    @JvmStatic
    fun d(tag: String?, message: String?, t: Throwable?) {
    }

    @JvmStatic
    fun w(tag: String?, message: String?, t: Throwable?) {
    }

    fun i(tag: String?, message: String?) {
    }

    fun i(tag: String?, message: String?, t: Throwable?) {
    }

    fun d(tag: String?, message: String?) {
    }

    fun e(tag: String?, message: String?, t: Throwable?) {
    }
}
