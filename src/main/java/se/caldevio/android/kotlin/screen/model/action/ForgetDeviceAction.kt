package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

/**
 * Used to make the backend forget the device and it's current authentication
 */
data class ForgetDeviceAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null
) : TypeValueAction() {
    /**
     * Type is inferred as String. Equality compares only closeable and snowplowTracker.
     */
    override val type get() = TYPE

    companion object {
        /**
         * Constant for type resolver mechanism
         */
        const val TYPE = "forget_device"
    }
}
