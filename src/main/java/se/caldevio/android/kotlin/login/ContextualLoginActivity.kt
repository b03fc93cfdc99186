/*
 * Shows a login screen whose launch arguments arrive as JSON in the intent extras, and whose
 * header, texts, login button and disclaimer arrive from a view model. onCreate inflates the
 * layout, parses the arguments, styles the static views, wires the buttons and then subscribes to
 * the view model's UI data. onResume, once arguments exist, may start login automatically and asks
 * the view model to refresh from the parsed content, which feeds that subscription. The parsed
 * Args instance is shared state that most setup steps read, so parsing must succeed before them. A
 * missing layout resource leads to a blocking dialog that ends the process.
 */
package se.caldevio.android.kotlin.login

import android.app.AlertDialog
import android.content.res.ColorStateList
import android.content.res.Resources
import android.os.Bundle
import android.os.Process
import android.view.View
import com.squareup.picasso.Transformation
import java.util.Locale
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import se.caldevio.android.R
import se.caldevio.android.databinding.ActivityContextualLoginBinding
import se.caldevio.android.kotlin.AppManager
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.common.ui.BaseActivity
import se.caldevio.android.kotlin.countrypicker.model.Country
import se.caldevio.android.kotlin.countrypicker.ui.CountryPickerActivity
import se.caldevio.android.kotlin.dialog.DialogHelper
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.setXMLAttributedText
import se.caldevio.android.kotlin.extension.defineAccessibilityRoleAsButton
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.extension.increaseHitArea
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.launch.model.StartupMessage
import se.caldevio.android.kotlin.login.model.LoginViewContent
import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.screen.model.Size
import se.caldevio.android.kotlin.tracker.CoreFunnelLoginStart
import se.caldevio.android.kotlin.tracker.SnowplowTracker
import se.caldevio.android.kotlin.util.image.ImageLoader
import se.caldevio.android.kotlin.view.TapButton

class ContextualLoginActivity : BaseActivity(), TapButton.Listener {
    override val isUserIdleStateImportant = false

    private lateinit var binding: ActivityContextualLoginBinding

    /**
     * Assigned only in onCreate; it stays uninitialized when onCreate fails, which onResume checks
     * before reading it.
     */
    lateinit var args: Args

    private val viewModel: ContextualLoginViewModel by viewModel()

    private val imageLoader: ImageLoader by inject()

    private val headerImageTransformation: Transformation by inject(named("tongue"))

    /**
     * Passed as the second dimension of Size when loading the top-right image; the first dimension
     * is zero.
     */
    private val topRightImageWidth = 102

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only Resources.NotFoundException is caught here; ArgsNotFoundException and JSON parse
        // errors propagate out of onCreate.
        try {
            binding = ActivityContextualLoginBinding.inflate(layoutInflater)
            setContentView(binding.root)

            // A missing extras bundle, a missing VIEW_PARAMS key or a null parse result all end at
            // ArgsNotFoundException.
            args = intent.extras
                ?.getString("VIEW_PARAMS", null)
                ?.let { json -> GsonInstance.default.fromJson(json, Args::class.java) }
                ?: throw BaseActivity.ArgsNotFoundException

            setDynamicTextProperties()
            setupButtonsUI()

            // Each emitted item updates one section of the screen, so the view model can push
            // sections independently; the observer follows this activity's lifecycle.
            viewModel.uiData.observe(this) { data ->
                when (data) {
                    is ContextualLoginViewModel.UIData.HeaderImage -> setHeaderImage(data.value)
                    is ContextualLoginViewModel.UIData.HeaderText -> setHeaderText(data.value)
                    is ContextualLoginViewModel.UIData.SubHeaderText -> setSubHeaderText(data.value)
                    is ContextualLoginViewModel.UIData.ContextualButton -> setLoginButton(data.text, data.icon)
                    is ContextualLoginViewModel.UIData.DisclaimerText -> setDisclaimerText(data.value)
                }
            }

            // The bundled drawable shows at once, then the remote image loads into the same view;
            // with no remote image the whole container is hidden.
            args.topRightRemoteImage?.let { topRightRemoteImage ->
                with(binding) {
                    contextualLoginTopRightImage.setImageResource(R.drawable.onboarding_nhs_logo)
                    contextualLoginTopRightImageContainer.background = dynamicDrawable.whiteRoundedBackground()
                    imageLoader.load(contextualLoginTopRightImage, topRightRemoteImage, Size(0, topRightImageWidth))
                }
                binding.contextualLoginTopRightImageContainer.visible()
            } ?: run {
                binding.contextualLoginTopRightImageContainer.gone()
            }

            args.startupMessage?.let { startupMessage ->
                DialogHelper().displayStartupMessage(this, startupMessage)
            }
        } catch (notFoundException: Resources.NotFoundException) {
            showInstallationFailedError()
        }
    }

    override fun onResume() {
        super.onResume()
        // If onCreate took the installation-error path, args was never set and nothing below may
        // run.
        if (!::args.isInitialized) return
        // The args flag is cleared before launching so a later resume does not start login again
        // from it; the config check is not cleared and can trigger on every resume.
        if (args.attemptAutoLogin || appConfigManager.shouldAutoLogin()) {
            args.attemptAutoLogin = false
            launchLogin()
        }
        // The resulting UI data reaches the observer registered in onCreate, which also re-enables
        // the login button.
        viewModel.refreshUI(args.loginViewContent)
        AppManager.get().checkReady()
    }

    override fun onBackPressed() {
        AppManager.get().clear()
        super.onBackPressed()
    }

    /**
     * setupButtonsUI registers this activity on the hidden tap area; a captured pattern opens the
     * same server dialog as the subdomain button.
     */
    override fun onTapPatternCaptured() {
        showSubdomainDialog()
    }

    private fun showInstallationFailedError() {
        RemoteLog.w("ContextualLoginActivity", "showInstallationFailedError")
        // Non-cancelable, so the only way out is Close, which kills this app's own process.
        AlertDialog.Builder(this)
            .setTitle("Installation failed")
            .setMessage("The app ${getString(R.string.app_name)} is missing required components and must be reinstalled from the Google Play Store")
            .setNegativeButton("Close") { _, _ -> Process.killProcess(Process.myPid()) }
            .setCancelable(false)
            .show()
    }

    /**
     * Only fonts and colors are set here; the texts themselves arrive later from the view model or
     * the button setup.
     */
    private fun setDynamicTextProperties() {
        with(binding.contextualLoginCountryButtonText) {
            typeface = appFont.bold
            setTextColor(ColorReference.text)
        }

        with(binding.contextualLoginHeaderText) {
            typeface = appFont.bold
            setTextColor(ColorReference.textHeadline)
        }
        with(binding.contextualLoginSubHeaderText) {
            typeface = appFont.regular
            setTextColor(ColorReference.text)
        }

        // The login button text gets a font but no color here.
        with(binding.contextualLoginButtonText) {
            typeface = appFont.bold
        }

        with(binding.contextualLoginDisclaimerText) {
            typeface = appFont.regular
            setTextColor(ColorReference.text)
        }
    }

    private fun setupButtonsUI() {
        setupPrimaryButton()
        setupSecondaryButton()

        // Setup Hidden Subdomain button
        binding.contextualLoginSubDomainTapArea.listener = this

        setupCountryButton()
        setupSubDomainButton()
    }

    private fun setupPrimaryButton() {
        binding.contextualLoginButton.run {
            background = dynamicDrawable.primaryButtonBg()
            // setLoginButton re-enables the button each time the view model sends button data, so
            // a later refresh makes it tappable again.
            setOnClickListener { v ->
                // ensure user doesn't tap the button more than once
                v.isEnabled = false
                launchLogin()
            }
        }
    }

    private fun setupSecondaryButton() {
        // The secondary button appears only when args carry a screen URL, and its title comes from
        // the login view content.
        val screenUrl = secondaryButtonUrl()

        if (screenUrl != null) {
            binding.contextualLoginSecondaryButton.apply {
                setTextColor(ColorReference.primary)
                typeface = appFont.bold
                text = args.loginViewContent.secondaryButtonTitle
                setOnClickListener {
                    AppManager.get().launchSecondaryLogin(this@ContextualLoginActivity, screenUrl)
                }
                visible()
            }
        } else {
            binding.contextualLoginSecondaryButton.gone()
        }
    }

    private fun secondaryButtonUrl(): String? {
        return args.secondaryButtonScreenUrl
    }

    private fun setupCountryButton() {
        binding.contextualLoginCountryButton.also { button ->
            button.background = dynamicDrawable.whiteRoundedBackground()
            button.setOnClickListener { startActivity(CountryPickerActivity.createIntent(this)) }

            button.defineAccessibilityRoleAsButton()

            // Setup Country Selector button
            if (appConfigManager.isMultiCountry && appConfigManager.isCountryPickerEnabled()) {
                // The configured value is shown uppercased with Locale.ENGLISH, so the result does
                // not depend on the device locale; for example "se" becomes "SE".
                val language = appConfigManager.country

                with(binding) {
                    contextualLoginCountryButtonText.text = language.uppercase(Locale.ENGLISH)

                    contextualLoginCountryButtonImage.setImageResource(
                        Country.getFlagResource(
                            this@ContextualLoginActivity,
                            language
                        )
                    )
                    contextualLoginCountryArrow.setImageResource(R.drawable.arrow_down)

                    contextualLoginCountryButton.increaseHitArea(8f, 0f, 8f, 0f)
                }

                button.visible()
            } else {
                binding.contextualLoginCountryButtonText.text = null
                button.gone()
            }
        }
    }

    private fun setupSubDomainButton() {
        binding.contextualLoginSubDomainButton.apply {
            backgroundTintList = ColorStateList.valueOf(ColorReference.primary)
            setOnClickListener { showSubdomainDialog() }

            // The label is the server subdomain plus a fixed marker while the not-installed
            // simulation is on; for example "test" with the simulation on gives "test (no BankID)
            // ". The button is hidden only when the combined text is empty.
            val subDomain = appConfigManager.serverSubDomain +
                    ("" + (if (appConfigManager.simulateBankIdNotInstalled()) " (no BankID) " else ""))

            text = subDomain
            visibility = if (subDomain.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun showSubdomainDialog() {
        DialogHelper().showChangeServerDialog(this)
    }

    /**
     * The transformation injected under the "tongue" qualifier is applied to the header image
     * only.
     */
    private fun setHeaderImage(headerImage: RemoteImage) {
        imageLoader.load(
            binding.contextualLoginHeaderImage,
            headerImage,
            customTransformation = headerImageTransformation,
        )
    }

    private fun setHeaderText(value: String) {
        binding.contextualLoginHeaderText.text = value
    }

    private fun setSubHeaderText(value: String) {
        binding.contextualLoginSubHeaderText.text = value
    }

    /**
     * This undoes the disabling done by the click handler; the icon view is hidden when no icon is
     * given.
     */
    private fun setLoginButton(text: String, icon: RemoteImage?) {
        with(binding) {
            contextualLoginButton.isEnabled = true

            if (icon != null) {
                contextualLoginButtonIcon.visible()
                imageLoader.load(contextualLoginButtonIcon, icon)
            } else {
                contextualLoginButtonIcon.gone()
            }
            contextualLoginButtonText.text = text
            contextualLoginButtonText.defineAccessibilityRoleAsButton()
        }
    }

    /**
     * A null disclaimer hides the view instead of showing empty text.
     */
    private fun setDisclaimerText(value: XMLAttributedText?) {
        if (value != null) {
            binding.contextualLoginDisclaimerText.visible()
            binding.contextualLoginDisclaimerText.setXMLAttributedText(value)
        } else {
            binding.contextualLoginDisclaimerText.gone()
        }
    }

    /**
     * The funnel event is tracked on every launch, whether started automatically from onResume or
     * by a tap.
     */
    private fun launchLogin() {
        SnowplowTracker.get().track(CoreFunnelLoginStart)
        AppManager.get().launchLogin(this)
    }

    /**
     * Built by Gson from the VIEW_PARAMS extra; attemptAutoLogin is mutable so onResume can clear
     * it after the first automatic launch.
     */
    class Args(
        var attemptAutoLogin: Boolean,
        val loginViewContent: LoginViewContent.Contextual,
        val startupMessage: StartupMessage?,
        val secondaryButtonScreenUrl: String?,
        val topRightRemoteImage: RemoteImage?,
    )
}
