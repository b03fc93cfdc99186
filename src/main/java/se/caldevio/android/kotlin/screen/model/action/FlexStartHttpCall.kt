/*
 * Subtypes FlexHttpCall so start calls have their own type. Only url is required, and the defaults
 * give a GET with no body and no retry.
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.common.network.BaseHttpCall
import se.caldevio.android.kotlin.common.network.FlexHttpCall

class FlexStartHttpCall(
    url: String,
    method: BaseHttpCall.Method = BaseHttpCall.Method.GET,
    body: Any? = null,
    retryable: Boolean = false
) : FlexHttpCall(url, method, body, retryable)
