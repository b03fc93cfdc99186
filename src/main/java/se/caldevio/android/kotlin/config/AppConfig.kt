package se.caldevio.android.kotlin.config

import com.google.gson.annotations.SerializedName
import se.caldevio.android.kotlin.common.network.HttpCall
import se.caldevio.android.kotlin.flex.FlexBookingInterception
import se.caldevio.android.kotlin.flex.nodes.meetingroom.domain.models.MeetingVideoEndpoints
import se.caldevio.android.kotlin.login.sso.model.SSOLoginConfig

/*
 This is the AppConfig data class that holds the app configuration, deserialized with Gson.
 */
data class AppConfig(
    // bankidLogin
    @SerializedName("bankid_login_enabled") val bankIdLoginEnabled: Boolean = false,
    // signup
    val deviceAuthenticationRequiredForSignUp: Boolean? = null,
    val deviceAuthenticationRequiredForSignUpUrl: String? = null,
    // ssoDeeplink
    val ssoDeeplinkHttpCall: HttpCall? = null,
    // login
    val deviceAuthenticationRequiredForLogin: Boolean? = null,
    val deviceAuthenticationRequiredForLoginUrl: String? = null,
    // auto login
    val autoLoginEnabled: Boolean = false,
    // snowplow analytics enabled
    val snowplowEnabled: Boolean = false,
    // Poll interval for ongoing meetings
    val ongoingMeetingPollInterval: Double = 5.0,
    // Video endpoints for meetings
    val meetingVideoEndpoints: MeetingVideoEndpoints = MeetingVideoEndpoints.none,
    // Device registration
    val deviceRegistrationEnabled: Boolean = false,
    // Remote logging
    val remoteLoggingEnabled: Boolean = false,
    // Subdomain route map
    val subdomainRouteMap: SubdomainRouteMap = SubdomainRouteMap(emptyList()),
    // Meeting Room URL
    val meetingRoomUrl: String = "/api/view/meeting/room/start",
    // SSO Login config
    val ssoLogin: SSOLoginConfig? = null,
    // Vital signs
    val vitalSignsEnabled: Boolean = false,
    // Whether device login is possible
    val deviceLoginPossible: Boolean? = null,
    // CrashLytics
    val firebaseCrashlyticsEnabled: Boolean = false,
    // Flex booking interception
    val flexBookingInterception: FlexBookingInterception = FlexBookingInterception.Never,
    // Fingerprint login
    val useFingerprintLogin: Boolean = true,
    // Login password screen resource
    val loginPasswordScreenResource: String? = null,
    // Braze Sdk definition
    val brazeSdkEnabled: Boolean = false,
    // Poll interval
    val pollInterval: Double = 30.0,
    // Define Adjust SDK state
    val adjustState: AdjustState = AdjustState.DISABLED,
    // Idle timer
    val idleTimerEnabled: Boolean = true,
    // idleTimerEnabled for bank id
    @SerializedName("idle_timer_enabled_bankid") val idleTimerEnabledBankId: Boolean = true,
    // idleTime
    val idleTime: Long = 900L,
    // idleTime for bank id
    @SerializedName("idle_time_bankid") val idleTimeBankId: Long = 900L,
    // idleTime for warning countdown
    val idleTimeCountdown: Long = 20L,
)
