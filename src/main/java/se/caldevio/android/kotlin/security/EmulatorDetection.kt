/*
 * Each public check looks for one kind of emulator sign: known sockets or files on disk, a driver
 * name in the first bytes of two /proc files, generic build properties, or the adb check in
 * DebuggerDetection. The checks share only the fixed path lists and are independent, so callers
 * can combine them in any order.
 */
package se.caldevio.android.kotlin.security

import android.os.Build
import java.io.File
import java.io.FileInputStream

object EmulatorDetection {
    private val knownPipes = arrayOf("/dev/socket/qemud", "/dev/qemu_pipe")

    private val knownFiles = arrayOf(
        "/system/lib/libc_malloc_debug_qemu.so",
        "/sys/qemu_trace",
        "/system/bin/qemu-props"
    )

    private val knownGenyFiles = arrayOf("/dev/socket/genyd", "/dev/socket/baseband_genyd")

    private val knownQemuDrivers = arrayOf("goldfish")

    /**
     * Pipes files found on emulator
     */
    fun hasPipes(): Boolean {
        // Stops at the first path that exists, and returns false only after every path is missing.
        for (path in knownPipes) {
            val pipe = File(path)
            if (pipe.exists()) {
                return true
            }
        }
        return false
    }

    /**
     * Qemu files found on emulator
     */
    fun hasQEmuFiles(): Boolean {
        for (path in knownFiles) {
            val qemuFile = File(path)
            if (qemuFile.exists()) {
                return true
            }
        }
        return false
    }

    /**
     * Qemu genymotion files found on emulator
     */
    fun hasGenyFiles(): Boolean {
        for (path in knownGenyFiles) {
            val geny = File(path)
            if (geny.exists()) {
                return true
            }
        }
        return false
    }

    /*
    It checks for driver available on android emulator
     */
    fun hasQEmuDrivers(): Boolean {
        // Missing or unreadable files are skipped, and a match in either file returns true.
        for (file in arrayOf(File("/proc/tty/drivers"), File("/proc/cpuinfo"))) {
            if (file.exists() && file.canRead()) {
                // Only the first 1024 bytes of the file are inspected
                val bytes = ByteArray(1024)
                try {
                    val stream = FileInputStream(file)
                    // One read may fill fewer than 1024 bytes, and a failed read leaves the buffer
                    // zeroed, so that file then matches nothing.
                    stream.read(bytes)
                    stream.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val inputAsString = String(bytes, Charsets.UTF_8)

                // This is a plain substring test, so "goldfish" anywhere in the decoded text
                // counts.
                if (knownQemuDrivers.any { inputAsString.indexOf(it) != -1 }) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Find emulator via build properties
     */
    fun hasEmulatorBuild(): Boolean {
        // Each comparison is exact and case-sensitive, and any single match is enough; for
        // example, MODEL equal to "sdk" alone returns true.
        val emulatorBuild =
            Build.BOARD.compareTo("unknown") == 0 || Build.BRAND.compareTo("generic") == 0 || Build.DEVICE.compareTo(
                "generic"
            ) == 0 || Build.MODEL.compareTo("sdk") == 0 || Build.PRODUCT.compareTo("sdk") == 0 || Build.HARDWARE.compareTo(
                "goldfish"
            ) == 0
        return emulatorBuild
    }

    fun hasEmulatorAdb(): Boolean {
        // Any exception from the adb check is printed and reported as false.
        return try {
            DebuggerDetection.hasAdbInEmulator()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }
}
