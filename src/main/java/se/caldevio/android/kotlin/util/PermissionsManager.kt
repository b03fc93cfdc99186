package se.caldevio.android.kotlin.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks for runtime permissions through the current activity. The answer comes back through
 * BaseActivity.onRequestPermissionsResult, which hands it to [ResultHandler]; each request is
 * matched to its callback by its request code.
 */
class PermissionsManager {

    enum class Permission {
        CAMERA,
        MICROPHONE,
        PUSH_NOTIFICATIONS,
        COARSE_LOCATION,
        BLUETOOTH_CONNECT,
        VIDEO_MEETING_ALL,
        VIDEO_MEETING_REQUIRED;

        /**
         * The manifest permissions behind this one on the running Android version; empty when the
         * version has no runtime permission for it.
         */
        val manifestPermissions: List<String>
            get() = when (this) {
                CAMERA -> listOf(Manifest.permission.CAMERA)
                MICROPHONE -> listOf(Manifest.permission.RECORD_AUDIO)
                PUSH_NOTIFICATIONS -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    listOf(Manifest.permission.POST_NOTIFICATIONS)
                } else {
                    emptyList()
                }
                COARSE_LOCATION -> listOf(Manifest.permission.ACCESS_COARSE_LOCATION)
                BLUETOOTH_CONNECT -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    listOf(Manifest.permission.BLUETOOTH_CONNECT)
                } else {
                    emptyList()
                }
                VIDEO_MEETING_REQUIRED -> CAMERA.manifestPermissions + MICROPHONE.manifestPermissions
                VIDEO_MEETING_ALL -> VIDEO_MEETING_REQUIRED.manifestPermissions + BLUETOOTH_CONNECT.manifestPermissions
            }
    }

    /**
     * TIMEOUT: the request got no answer (the system interrupted it, or there was no activity to
     * ask from).
     */
    enum class PermissionResult {
        GRANTED,
        DENIED,
        TIMEOUT
    }

    private val pending = HashMap<Int, (PermissionResult) -> Unit>()
    private var nextRequestCode = FIRST_REQUEST_CODE

    fun isMissingPermissions(context: Context?, permission: Permission): Boolean {
        if (context == null) return true
        return permission.manifestPermissions.any {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
    }

    fun requestPermissions(context: Context?, permission: Permission, callback: (PermissionResult) -> Unit) {
        if (context != null && !isMissingPermissions(context, permission)) {
            callback(PermissionResult.GRANTED)
            return
        }
        val activity = context?.findActivity()
        if (activity == null) {
            callback(PermissionResult.TIMEOUT)
            return
        }
        val missing = permission.manifestPermissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        val requestCode = synchronized(pending) {
            val code = nextRequestCode
            nextRequestCode = if (code >= LAST_REQUEST_CODE) FIRST_REQUEST_CODE else code + 1
            pending[code] = callback
            code
        }
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
    }

    inner class ResultHandler {
        /**
         * Passes the answer to the callback waiting for this request code; codes this manager did
         * not hand out are ignored.
         */
        fun handle(requestCode: Int, grantResults: IntArray) {
            val callback = synchronized(pending) { pending.remove(requestCode) } ?: return
            val result = when {
                grantResults.isEmpty() -> PermissionResult.TIMEOUT
                grantResults.all { it == PackageManager.PERMISSION_GRANTED } -> PermissionResult.GRANTED
                else -> PermissionResult.DENIED
            }
            callback(result)
        }
    }

    companion object {
        // Request codes must fit in the lower 16 bits for FragmentActivity.
        private const val FIRST_REQUEST_CODE = 0x4200
        private const val LAST_REQUEST_CODE = 0x42FF

        val module get() = permissionsModule

        private tailrec fun Context.findActivity(): Activity? = when (this) {
            is Activity -> this
            is ContextWrapper -> baseContext?.findActivity()
            else -> null
        }
    }
}
