/*
 * Guides the user through a redirect-based 3-D Secure check and returns the redirect's query
 * values to the caller. When started with a URL, it shows a dialog on every resume. Confirming
 * opens the URL through ACTION_VIEW and sets a companion flag, so later resumes show an
 * in-progress dialog with only a cancel button. When the activity is reached again with an intent
 * carrying both client_secret and source, onResume returns RESULT_OK with that intent. Declining
 * cancels the flow and clears the flag.
 */
package se.caldevio.android.kotlin.payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import org.koin.android.ext.android.inject
import se.caldevio.android.kotlin.dialog.SimpleDialogFragment
import se.caldevio.android.kotlin.util.Language
import se.caldevio.android.kotlin.util.nullOrEmpty

internal class StripeRedirectActivity :
    AppCompatActivity(),
    SimpleDialogFragment.Listener {
    private val language: Language by inject()
    var url: String? = null

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // onResume runs after onNewIntent, and replacing the intent lets it see the new extras.
        setIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // url is read only here, so an intent delivered later through onNewIntent does not change
        // it.
        url = (intent?.extras?.get(URL) as? String)
    }

    override fun onSimpleDialogResult(
        tag: String,
        positive: Boolean,
    ) {
        // A missing or empty url cancels the flow even after a positive answer.
        if (!url.nullOrEmpty() && positive && TAG == tag) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            authorizationStarted = true
            startActivity(intent)
        } else {
            setResult(Activity.RESULT_CANCELED)
            authorizationStarted = false
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

        // Both extras must be non-null. createIntent stores null for an absent query parameter, so
        // if either is missing the dialog is shown instead.
        if (intent?.extras?.get(CLIENT_SECRET) != null &&
            intent.extras?.get(SOURCE) != null
        ) {
            setResult(Activity.RESULT_OK, intent)
            authorizationStarted = false
            finish()
            return
        }

        showDialog()
    }

    private fun showDialog() {
        if (authorizationStarted) {
            SimpleDialogFragment.show(
                supportFragmentManager,
                TAG,
                language.getString("three_d_secure_in_progress_title"),
                language.getString("three_d_secure_in_progress_message"),
                null,
                language.getString("three_d_secure_redirect_no"),
            )
        } else {
            SimpleDialogFragment.show(
                supportFragmentManager,
                TAG,
                language.getString("three_d_secure_redirect_title"),
                language.getString("three_d_secure_redirect_message"),
                language.getString("three_d_secure_redirect_yes"),
                language.getString("three_d_secure_redirect_no"),
            )
        }
    }

    companion object {
        const val TAG = "tag"
        const val URL = "url"
        const val CLIENT_SECRET = "client_secret"
        const val SOURCE = "source"

        /**
         * Kept in the companion object so it outlives recreation of the activity within the
         * process. Every shown exit path resets it.
         */
        private var authorizationStarted = false

        fun createIntent(
            context: Context,
            redirectUrl: String? = null,
            uri: Uri? = null,
        ): Intent =
            Intent(context, StripeRedirectActivity::class.java).apply {
                putExtra(URL, redirectUrl)
                // A null uri stores null for both extras.
                putExtra(CLIENT_SECRET, uri?.getQueryParameter("client_secret"))
                putExtra(SOURCE, uri?.getQueryParameter("source"))
            }
    }
}
