/*
 * Declares the string constants used as deep-link names and parameter keys, plus lists that group
 * names by session need and check exclusion. JvmName exposes them to Java as DeeplinkKt.
 */
@file:JvmName("DeeplinkKt")

package se.caldevio.android.kotlin.deeplink

const val HOME = "home"
const val PHARMACY = "pharmacy"
const val FLEX = "flex"
const val BOOK = "book"
const val OPEN_SETTINGS = "open_settings"
const val OPEN_SECURITY_SETTINGS = "open_security_settings"
const val STRIPE_REDIRECT = "stripe_redirect"
const val RELAUNCH = "relaunch"

const val SESSION_NEEDED = "session_needed"
const val TAB = "tab"

const val LOGOUT = "logout"

const val STORE_REVIEW = "store_review"

const val ANALYTICS_DEBUG = "analytics_debug"
const val ANALYTICS_DEBUG_ADJUST = "adjust"
const val ANALYTICS_DEBUG_SNOWPLOW = "snowplow"

const val FLOW_STEP_PRIMARY_ACTION = "flow_step_primary_action"

// Deep links that may be handled without a session
val sessionNotRequired = listOf(OPEN_SETTINGS, SSO, SSO_REDIRECT, RELAUNCH, HTTPS, PLAYGROUND_SCREEN, TEL, MAILTO, SMS)
/**
 * These lists refer to constants declared further down; that works because they are const and
 * inlined at compile time, whereas a plain top-level val declared later would still be null when
 * the list is built.
 */
val sessionRequired = listOf(ANALYTICS_DEBUG)
const val PLAYGROUND_SCREEN = "playground_screen"
const val LAUNCH_FOR_TESTING = "launch_for_testing"
val excludeFromAppLinksManagerCheck = listOf(PLAYGROUND_SCREEN, LAUNCH_FOR_TESTING)

const val FLEX_CALL = "call"
const val SSO = "sso"
const val SSO_REDIRECT = "sso_redirect"
const val TEST = "test"

const val SNOWPLOW = "snowplow"
const val SNOWPLOW_DEBUG = "debug"

const val FLOW = "flow"
const val VIEW = "view"
const val VIEW_RELOAD_ON_SHOW = "reload_on_show"
const val COUNTRY = "country"
const val ENVIRONMENT = "environment"
const val URL_FLOW = "url_flow"
const val URL_FLOW_PRESENTATION_MODE = "presentation_mode"
const val URL_FLOW_PRESENTATION_MODE_PUSH = "push"
const val COPY = "copy"

const val COPY_LINK = "link"
/**
 * The flag values are the strings "1" and "0", so they must be compared as text, not parsed as
 * Boolean.
 */
const val TRUE = "1"
const val FALSE = "0"
const val EMAIL_SUPPORT = "email_support"
const val EMAIL_SUPPORT_SUBJECT = "subject"
const val EMAIL_SUPPORT_MAIL = "mail"

const val HTTP = "http"
const val HTTPS = "https"
private const val TEL = "tel"
private const val MAILTO = "mailto"
private const val SMS = "sms"
