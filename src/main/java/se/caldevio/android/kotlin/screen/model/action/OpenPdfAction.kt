/*
 * Models an action that opens a PDF, whose payload Data pairs a title with an HttpCall.
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.common.network.HttpCall
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

/**
 * Unlike closeable and snowplowTracker, data has no default and cannot be null, so every caller
 * must supply it.
 */
data class OpenPdfAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: Data
) : Action() {

    data class Data(
        val title: String,
        val httpCall: HttpCall
    )

    override val type: String get() = TYPE

    companion object {
        const val TYPE = "open_pdf"
        val emptyData = Data("", HttpCall(""))
    }
}
