/*
 * Error texts and a button label supplied by the server.
 */
package se.caldevio.android.kotlin.api.model

data class VLError(
    val code: String,
    val errorTitle: String,
    val errorMessage: String,
    val buttonTitle: String
)
