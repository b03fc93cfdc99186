/*
 * DeviceRecoveryAction variant whose type is launch_ixsafen_recovery_trusted_device. It reuses the
 * parent's Data type and emptyData default.
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

data class TrustedDeviceRecoveryAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: DeviceRecoveryAction.Data = DeviceRecoveryAction.emptyData
) : DeviceRecoveryAction() {
    /**
     * Replaces the parent's type with this subclass's constant.
     */
    override val type: String
        get() = TYPE

    companion object {
        const val TYPE = "launch_ixsafen_recovery_trusted_device"
    }
}
