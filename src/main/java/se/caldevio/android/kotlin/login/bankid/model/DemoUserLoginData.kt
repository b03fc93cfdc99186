/*
 * Carries one nullable session id for a demo user login.
 */
package se.caldevio.android.kotlin.login.bankid.model

data class DemoUserLoginData(val sessionId: String?)
