@file:JvmName("DeviceKt")

package se.caldevio.android.kotlin.util

/**
 * One instance is created when this file is first loaded.
 */
@JvmField
val device: Device = Device()
fun getDevice(): Device {
    return device
}
