/*
 * Contract for an SSO login flow: register a Listener, save and restore state through a Bundle,
 * then feed intents. Results come back as a Screen or an APIError.
 */
package se.caldevio.android.kotlin.login.sso

import android.content.Intent
import android.os.Bundle
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.common.ui.BaseViewModel
import se.caldevio.android.kotlin.screen.model.Screen

interface SSOLogin {
    interface Listener {
        fun onNewSSOScreen(screen: Screen)
        fun onSSOError(apiError: APIError)
    }

    fun initialize(listener: Listener)
    fun storeData(bundle: Bundle)
    fun restoreData(bundle: Bundle)
    fun handleIntent(intent: Intent, viewModel: BaseViewModel? = null)
}
