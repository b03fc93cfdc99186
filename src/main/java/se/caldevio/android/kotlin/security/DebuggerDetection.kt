package se.caldevio.android.kotlin.security

import android.os.Debug
import java.io.File

object DebuggerDetection {
    private const val ADB_PORT_HEX = "15B3" // 5555, the port adbd listens on in an emulator
    private const val TCP_LISTEN = "0A"

    /**
     * True when a process traces this one (a native debugger or strace): /proc/self/status then
     * names its pid in TracerPid.
     */
    fun hasTracerPid(): Boolean {
        val line = File("/proc/self/status").useLines { lines ->
            lines.firstOrNull { it.startsWith("TracerPid:") }
        } ?: return false
        return line.substringAfter(":").trim() != "0"
    }

    /**
     * True while a Java debugger is attached or awaited.
     */
    fun isBeingDebugged(): Boolean = Debug.isDebuggerConnected() || Debug.waitingForDebugger()

    /**
     * True when something listens on the emulator's adb port (5555), read from /proc/net/tcp.
     */
    fun hasAdbInEmulator(): Boolean {
        val file = File("/proc/net/tcp")
        if (!file.canRead()) return false
        return file.useLines { lines ->
            lines.drop(1).any { line ->
                val columns = line.trim().split(Regex("\\s+"))
                columns.size > 3 &&
                    columns[1].substringAfter(":").equals(ADB_PORT_HEX, ignoreCase = true) &&
                    columns[3] == TCP_LISTEN
            }
        }
    }
}
