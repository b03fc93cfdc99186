/*
 * Gives the server error parsed into an APIError, or null when none was found.
 */
package se.caldevio.android.kotlin.api.model

fun APIError.toVLError(): VLError? {
    return vlError
}
