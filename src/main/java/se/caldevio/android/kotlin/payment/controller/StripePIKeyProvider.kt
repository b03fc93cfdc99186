package se.caldevio.android.kotlin.payment.controller

import com.stripe.android.EphemeralKeyProvider
import com.stripe.android.EphemeralKeyUpdateListener
import se.caldevio.android.kotlin.payment.api.StripePIAPI

/**
 * Gives CustomerSession the customer's ephemeral keys, fetched from the backend for the API
 * version the SDK asks for.
 */
class StripePIKeyProvider : EphemeralKeyProvider {

    private val api = StripePIAPI()

    override fun createEphemeralKey(apiVersion: String, keyUpdateListener: EphemeralKeyUpdateListener) {
        api.fetchEphemeralKey(apiVersion, keyUpdateListener::onKeyUpdate) {
            keyUpdateListener.onKeyUpdateFailure(it.statusCode, it.message ?: "")
        }
    }
}
