/*
 * Payment failure state holding a display title and message plus the originating API error.
 */
package se.caldevio.android.kotlin.flex.nodes.payment

import se.caldevio.android.kotlin.api.model.APIError

class Failure (
    val title: String?,
    val message: String?,
    val error: APIError,
): PaymentState() {

    constructor(error: APIError) : this(error.title, error.message, error)
}
