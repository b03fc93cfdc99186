/*
 * Holds a FlexHttpCall payload in an open class, which cannot be a data class. So equals, hashCode
 * and toString are written out by hand over closeable, snowplowTracker and data, and all three
 * must stay in step when a field is added.
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

open class FlexHttpCallAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: FlexHttpCall = emptyData
) : Action() {

    override val type = TYPE

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The is check lets a subclass instance equal a base instance with the same three fields.
        // The type field is never compared.
        if (other !is FlexHttpCallAction) return false
        if (closeable != other.closeable) return false
        if (snowplowTracker != other.snowplowTracker) return false
        if (data != other.data) return false
        return true
    }

    override fun hashCode(): Int {
        var result = closeable.hashCode()
        // A null tracker adds 0. Folding with 31 over the same fields as equals keeps equal
        // actions hashing alike.
        result = 31 * result + (snowplowTracker?.hashCode() ?: 0)
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String {
        return "FlexHttpCallAction(closeable=$closeable, snowplowEvent=$snowplowTracker, data=$data)"
    }

    companion object {
        const val TYPE = "flex_http_call"
        val emptyData = FlexHttpCall("")
    }
}
