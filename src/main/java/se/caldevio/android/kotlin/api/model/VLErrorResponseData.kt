/*
 * Gson fills this from an error body to reach the VLError nested in it.
 */
package se.caldevio.android.kotlin.api.model

data class VLErrorResponseData(val vlError: VLError?)
