/*
 * Models the SSO login action, a SingleValueAction with an optional SSOLoginConfig payload. Built
 * with no arguments, it is not closeable and has no tracker or config.
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.login.sso.model.SSOLoginConfig
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

data class SSOLoginAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: SSOLoginConfig? = null
) : SingleValueAction() {

    companion object {
        const val TYPE = "sso_login"
    }

    override val type: String get() = TYPE
}
