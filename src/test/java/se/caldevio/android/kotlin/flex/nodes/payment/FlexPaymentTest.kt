/*
 * Tests that a paid payment moves the node on to its completion navigation. The payment attempt
 * route answers with a succeeded intent, and after paying with the saved card the thank-you text
 * shows.
 */
package se.caldevio.android.kotlin.flex.nodes.payment

import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest
import se.caldevio.android.kotlin.payment.openPayment
import se.caldevio.backend.Backend.Answer

class FlexPaymentTest : AppTest() {

    @Test
    fun aPaidPaymentGoesOnToTheNodesCompletionNavigation() {
        // Only here is a charge paid: the test answers the attempt as the clinic would for a paid intent.
        backend.route("POST /api/payment/stripe/pi/attempt") { call ->
            Answer.ok(JsonObject().apply {
                addProperty("payment_intent_id", "pi_paid")
                // The succeeded status is what lets this attempt count as paid.
                addProperty("intent_status", "succeeded")
                addProperty("client_secret", "pi_paid_secret")
                addProperty("confirm_required_action_url", "/api/payment/stripe/pi/confirm")
            })
        }
        // returningUser must come before openPayment so the payment opens signed in.
        returningUser()
        // openPayment is an extension on host that opens the payment node, which shows the amount.
        host.openPayment()
        assertTrue(host.texts().toString(), "To pay: 300 SEK" in host.texts())
        host.step("tap:Pay with saved card")
        // The thank-you text comes from the node's completion navigation.
        assertTrue(host.texts().toString(), "Thank you, the payment is done." in host.texts())
    }
}
