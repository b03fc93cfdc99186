/*
 * Checks payments started from the payment flex screen: a new card declined, an invoice declined,
 * card entry left, a saved card needing authentication, a card chosen as default, the 3-D Secure
 * redirect screen, and card entry without a key. openPayment is an extension on Host, so other
 * tests can reach the same screen with one call; every test here logs in with returningUser first.
 */
package se.caldevio.android.kotlin.payment

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import se.caldevio.android.AppTest
import se.caldevio.android.Host
import se.caldevio.android.kotlin.flex.FlexActivity

/** The app opens the payment flex (data/flex/payment.json: its payment node) from its link. */
internal fun Host.openPayment() {
    // start must come first so the link is delivered to a running app.
    start()
    step("link:https://clinic-main.example/app-link/app/flex/payment")
}

class PaymentsTest : AppTest() {

    /**
     * The decline text the flex screen shows after a failed charge; used both to expect it and to
     * prove it is absent.
     */
    private val declined = "Your card could not be charged. Try another card."

    @Test
    fun aNewCardIsEnteredAndTheChargeIsDeclined() {
        returningUser()
        host.openPayment()
        host.step("tap:Pay with a new card")
        assertEquals(StripePIPaymentActivity::class.java, host.top?.javaClass)
        host.step("type:et_card_number=4242424242424242")
        host.step("type:et_expiry=12/34")
        host.step("type:et_cvc=123")
        // The charge is declined: card entry closes back to the flex screen, which shows the
        // error.
        host.step("tap:payButton")
        assertEquals(FlexActivity::class.java, host.top?.javaClass)
        assertTrue(host.texts().toString(), declined in host.texts())
    }

    @Test
    fun anInvoicePaymentRelayedToTheServerIsDeclined() {
        returningUser()
        host.openPayment()
        host.step("tap:Pay by invoice")
        assertTrue(host.texts().toString(), "The payment was declined." in host.texts())
    }

    @Test
    fun leavingTheCardEntryChargesNothingAndShowsNoError() {
        returningUser()
        host.openPayment()
        host.step("tap:Pay with a new card")
        // Leaving card entry charges nothing: the flex screen comes back without the decline
        // message.
        host.step("back")
        assertEquals(FlexActivity::class.java, host.top?.javaClass)
        assertTrue(host.texts().toString(), "Pay with a new card" in host.texts())
        assertFalse(host.texts().toString(), declined in host.texts())
    }

    @Test
    fun aSavedCardNeedingAuthenticationIsLeftUnpaidWhenTheUserClosesTheBanksPage() {
        returningUser()
        host.openPayment()
        host.step("tap:Pay with saved card")
        // Compared by name, since Stripe's authentication web view class is not imported here.
        assertEquals("com.stripe.android.view.PaymentAuthWebViewActivity", host.top?.javaClass?.name)
        // Closing the bank's page leaves the payment unpaid, which the flex screen reports with
        // the same decline text.
        host.step("back")
        assertEquals(FlexActivity::class.java, host.top?.javaClass)
        assertTrue(host.texts().toString(), declined in host.texts())
    }

    @Test
    fun aCardChosenInTheCardManagerBecomesTheDefault() {
        returningUser()
        host.openPayment()
        host.step("tap:Manage cards")
        assertTrue(host.texts().toString(), "Visa ending in 3184" in host.texts())
        host.step("tap:Visa ending in 3184")
        assertEquals(FlexActivity::class.java, host.top?.javaClass)
        // The saved-card button now names the chosen card's last four digits.
        assertTrue(host.texts().toString(), "Pay with saved card •••• 3184" in host.texts())
    }

    @Test
    fun theThreeDSecureRedirectBackIntoTheAppHandsOnTheSourceOrWaits() {
        returningUser()
        host.start()
        // Back from the bank's page with the payment's source (a link that skips the session check): the redirect
        // screen hands it on and closes at once.
        host.step("link:caldevio://stripe_redirect?session_needed=0&client_secret=src_1_secret_2&source=src_1")
        // Only asserts that the redirect screen is not on top, without naming what is.
        assertNotEquals(REDIRECT, host.top?.javaClass?.name)
        // Without it, the screen stays, waiting for the user's answer before it opens the bank's page.
        host.step("link:caldevio://stripe_redirect?session_needed=0")
        assertEquals(REDIRECT, host.top?.javaClass?.name)
    }

    @Test
    fun theCardEntryStartedWithoutAPublishableKeyReturnsAnErrorToItsCaller() {
        returningUser()
        host.start()
        val app = RuntimeEnvironment.getApplication()
        // Built directly from an intent without extras, so there is no publishable key; setup
        // drives the activity through its lifecycle up to resumed.
        val entry = Robolectric.buildActivity(StripePIPaymentActivity::class.java, Intent(app, StripePIPaymentActivity::class.java)).setup().get()
        assertTrue(entry.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(entry).resultCode)
        // The caller gets RESULT_CANCELED and the reason in the result intent's error extra.
        assertEquals("ADD CARD: no publishable_key", shadowOf(entry).resultIntent.getStringExtra("error"))
    }

    private companion object {
        /**
         * Held as a string, so the tests compare class names without referring to the class.
         */
        const val REDIRECT = "se.caldevio.android.kotlin.payment.StripeRedirectActivity"
    }
}
