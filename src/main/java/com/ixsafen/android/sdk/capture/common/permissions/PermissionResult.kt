/*
 * Parcelable outcome of a permission request, either granted with a capture step bundle or
 * canceled.
 */
package com.ixsafen.android.sdk.capture.common.permissions

import android.os.Parcelable
import com.ixsafen.android.sdk.capture.flow.CaptureStepDataBundle
import kotlinx.parcelize.Parcelize

internal sealed class PermissionResult : Parcelable {

    @Parcelize
    data class Granted(val captureStepDataBundle: CaptureStepDataBundle): PermissionResult()

    /**
     * Singleton; a cancel carries no data.
     */
    @Parcelize
    object Canceled: PermissionResult()
}
