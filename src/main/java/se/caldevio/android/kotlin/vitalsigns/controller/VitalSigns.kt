/*
 * Gathers a snapshot of device state into a Data object whose fields carry Gson names: battery,
 * permission grants, network type and accessibility settings. get calls each private reader in
 * turn and attaches caller metadata. log wraps get and posts the result only when the injected
 * config enables vital signs. The readers query system services through the stored context on each
 * call and keep no state between calls.
 */
package se.caldevio.android.kotlin.vitalsigns.controller

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.CaptioningManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.gson.annotations.SerializedName
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.config.AppConfigManager
import se.caldevio.android.kotlin.helpers.LogHelper
import se.caldevio.android.kotlin.vitalsigns.api.VitalSignsAPI
import se.caldevio.android.kotlin.vitalsigns.model.AccessibilityStatus
import se.caldevio.android.kotlin.vitalsigns.model.AudioStatus
import se.caldevio.android.kotlin.vitalsigns.model.BatteryStatus
import se.caldevio.android.kotlin.vitalsigns.model.NetworkStatus
import se.caldevio.android.kotlin.vitalsigns.model.PermissionStatus

/**
 * Class responsible for collecting information about the device.
 */
class VitalSigns(val context: Context) : KoinComponent {
    private val tag = javaClass.simpleName

    inner class Data constructor(
        @SerializedName("battery")
        val batteryStatus: BatteryStatus?,

        @SerializedName("permissions")
        val permissionStatus: PermissionStatus?,

        @SerializedName("network")
        val networkStatus: NetworkStatus?,

        @SerializedName("accessibility")
        val accessibility: AccessibilityStatus?,

        @SerializedName("meta")
        val meta: Map<String, String>,
    )

    private val appConfigManager: AppConfigManager by inject()

    fun log(metaData: Map<String, String>? = null) {
        /**
         * The config is read on each call, so changing the flag affects the next log without
         * recreating this object.
         */
        if (appConfigManager.config.vitalSignsEnabled) {
            VitalSignsAPI().create(get(metaData))
        }
    }

    fun get(meta: Map<String, String>? = null): Data {
        // A null meta becomes an empty map, so the meta field is never null. Audio status is not
        // part of the snapshot.
        return Data(
            batteryStatus = getBatteryStatus(),
            permissionStatus = getPermissionStatus(),
            networkStatus = getNetworkStatus(),
            accessibility = getAccessibilityStatus(),
            meta = meta ?: emptyMap(),
        )
    }

    private fun getNetworkStatus(): NetworkStatus {
        val systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // caps may be null. A null result and a non-Wi-Fi transport both fall through to the
        // subtype name below.
        val caps = systemService.getNetworkCapabilities(systemService.activeNetwork)
        val isWifiConnected = caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        val type = if (isWifiConnected == true) {
            "WIFI"
        } else {
            // Non-Wi-Fi connections report the legacy subtype name. With no network info the type
            // is null.
            systemService.activeNetworkInfo?.subtypeName
        }
        return NetworkStatus(networkType = type)
    }

    private fun getPermissionStatus(): PermissionStatus {
        val notificationPermissionGranted =
            NotificationManagerCompat.from(context).areNotificationsEnabled()
        // BLUETOOTH_CONNECT is a runtime permission only from Android 12 (API 31), so on older
        // devices the field is null rather than false.
        val bluetoothPermissionGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            isPermissionGranted(Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            null
        }
        return PermissionStatus(
            notificationPermissionGranted = notificationPermissionGranted,
            canUseCamera = isPermissionGranted(Manifest.permission.CAMERA),
            canChangeAudioSettings = isPermissionGranted(Manifest.permission.MODIFY_AUDIO_SETTINGS),
            canRecordAudio = isPermissionGranted(Manifest.permission.RECORD_AUDIO),
            bluetoothGranted = bluetoothPermissionGranted
        )
    }

    @SuppressLint("ServiceCast")
    private fun getAudioStatus(): AudioStatus? {
        val audio =
            context.getSystemService(Context.AUDIO_SERVICE) as AudioManager? ?: return null

        val currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        val maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        return AudioStatus(
            currentVolume,
            maxVolume,
        )
    }

    @SuppressLint("ServiceCast")
    private fun getBatteryStatus(): BatteryStatus {
        val batteryEventsFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // A null receiver reads the last sticky battery broadcast without registering anything.
        // The result is null if no such broadcast exists.
        val eventIntent = context.registerReceiver(null, batteryEventsFilter)
        val batteryManager =
            context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Level is the raw EXTRA_LEVEL value: -1 when the extra is missing, and null only when
        // there was no battery intent.
        val batteryLevel = eventIntent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val chargingStatus = eventIntent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        // A full battery also counts as charging. With no intent the status is null, so charging
        // is false.
        return BatteryStatus(
            level = batteryLevel?.toFloat(),
            charging = (chargingStatus == BatteryManager.BATTERY_STATUS_CHARGING) ||
                (chargingStatus == BatteryManager.BATTERY_STATUS_FULL),
            powerSave = batteryManager.isPowerSaveMode,
        )
    }

    private fun getAccessibilityStatus(): AccessibilityStatus? {
        return try {
            val accessibilityManager =
                context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            val captioningManager =
                context.getSystemService(Context.CAPTIONING_SERVICE) as CaptioningManager
            val resolver = context.contentResolver

            // Only an animation scale of exactly 0 counts as reduced motion, so 0.5 reports false.
            // A missing setting throws, and the outer catch then returns null for the whole
            // status.
            val reduceMotion =
                Settings.Global.getFloat(resolver, Settings.Global.WINDOW_ANIMATION_SCALE) == 0.0f

            // Falls back to the system high contrast setting when inversion is not available
            val isColorModeInverted = try {
                // A missing secure key throws SettingNotFoundException, which switches to the
                // system key with a default of 0. Either value counts as true only when it equals
                // 1.
                Settings.Secure.getInt(
                    resolver,
                    "accessibility_display_inversion_enabled"
                )
            } catch (e: Settings.SettingNotFoundException) {
                Settings.System.getInt(resolver, "high_contrast", 0)
            } == 1

            // TalkBack is inferred from accessibility being on together with touch exploration, so
            // services that do not explore by touch report false.
            val isTalkbackEnabled =
                accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled

            // fontScale is sent as a string, so the default scale 1.0 becomes "1.0".
            AccessibilityStatus(
                talkback = isTalkbackEnabled,
                captioning = captioningManager.isEnabled,
                textScalingFactor = context.resources.configuration.fontScale.toString(),
                colorModeInverted = isColorModeInverted,
                reduceMotion = reduceMotion,
            )
        } catch (e: Exception) {
            // Any failure while reading these settings is logged, and the accessibility field
            // becomes null instead of failing the snapshot.
            LogHelper.e(tag, "Could not get accessibility status", e)
            null
        }
    }

    private fun isPermissionGranted(permission: String) = ContextCompat.checkSelfPermission(
        context,
        permission
    ) == PackageManager.PERMISSION_GRANTED
}
