/*
 * ViewState that carries an optional title, message and VLError, any of which may be null.
 */
package se.caldevio.android.kotlin.screen.event

import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.api.model.VLError

class Error(val title: String?, val message: String?, val vlError: VLError? = null) : ViewState() {

    /**
     * A null APIError gives a null vlError, so callers can pass an error through without checking
     * it.
     */
    constructor(title: String?, message: String?, error: APIError?): this(title, message, error?.vlError)

    constructor(vlError: VLError?): this(null, null, vlError)

}
