/*
 * Timer task whose every run asks DeviceRecoveryManager to fetch the device recovery waiting
 * state.
 */
package se.caldevio.android.kotlin.devicerecovery.ui

import java.util.TimerTask

import se.caldevio.android.kotlin.devicerecovery.DeviceRecoveryManager

internal class FetchDeviceRecoveryState : TimerTask() {
  override fun run() {
    DeviceRecoveryManager.get().fetchDeviceRecoveryWaitingState()
  }
}
