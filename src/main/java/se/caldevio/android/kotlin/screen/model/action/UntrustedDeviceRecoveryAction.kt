/*
 * Defines a device recovery action for the untrusted-device case, and every constructor value has
 * a default, so it can be built with no arguments.
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

data class UntrustedDeviceRecoveryAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: DeviceRecoveryAction.Data = DeviceRecoveryAction.emptyData
) : DeviceRecoveryAction() {
    /**
     * Always returns the companion TYPE constant.
     */
    override val type: String
        get() = TYPE

    companion object {
        const val TYPE = "launch_ixsafen_recovery_untrusted_device"
    }
}
