/*
 * Shows a screen for choosing an app country and language, with a list, a progress bar and Save
 * and Cancel buttons. The view model gets the prompt flag and header texts, and the activity then
 * reacts to two streams from it. One stream is UI state, which shows or hides loading or shows an
 * error; the other is one-off actions, which refresh the list, relaunch the app, ask for
 * confirmation or close. Item clicks go to the view model as selections, Save goes to
 * onSavePressed, and a confirmed change dialog calls saveSelections. Texts come from `language`,
 * falling back to bundled string resources.
 */
package se.caldevio.android.kotlin.countrypicker.ui

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import se.caldevio.android.R
import se.caldevio.android.databinding.ActivityMarketPickerBinding
import se.caldevio.android.kotlin.AppManager
import se.caldevio.android.kotlin.common.ui.BaseActivity
import se.caldevio.android.kotlin.common.ui.UIState
import se.caldevio.android.kotlin.countrypicker.model.CountryPickerElement
import se.caldevio.android.kotlin.countrypicker.ui.adapter.CountryPickerAdapter
import se.caldevio.android.kotlin.countrypicker.ui.adapter.CountryPickerInfoDecoration
import se.caldevio.android.kotlin.countrypicker.ui.dialog.ChangeCountryDialogFragment
import se.caldevio.android.kotlin.dialog.SimpleDialogFragment
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.extension.defineAccessibilityRoleAsButton
import se.caldevio.android.kotlin.extension.increaseHitArea

class CountryPickerActivity : BaseActivity(), View.OnClickListener,
    SimpleDialogFragment.Listener, ChangeCountryDialogFragment.Listener {

    /**
     * This block runs only when viewModel is first used, so the intent and strings are read after
     * the activity exists. A missing extra reads as false, whereas createIntent defaults to true.
     */
    private val viewModel: CountryPickerViewModel by viewModel {
        parametersOf(
            intent.getBooleanExtra(ARG_PROMPT, false),
            CountryPickerViewModel.HeaderInfo(
                getStringWithFallback("country_picker.country_title"),
                getStringWithFallback("country_picker.country_description"),
                getStringWithFallback("country_picker.language_title")))
    }

    private lateinit var binding: ActivityMarketPickerBinding

    /**
     * The adapter and the info decoration both take viewModel.elements directly. On RefreshList
     * the adapter re-reads that list through notifyDataSetChanged rather than being handed a new
     * one.
     */
    private val countryPickerAdapter by lazy {
        CountryPickerAdapter(this, viewModel.elements)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMarketPickerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = null

        binding.progressBar.indeterminateTintList = ColorStateList.valueOf(ColorReference.primary)

        binding.countryPickerSave.setTextColor(ColorReference.primary)
        binding.countryPickerSave.defineAccessibilityRoleAsButton()

        binding.countryPickerCancel.contentDescription = getStringWithFallback("close")
        binding.countryPickerCancel.increaseHitArea(12f)

        // The observer is tied to this activity's lifecycle. Idle and Loading only toggle the
        // progress bar, while Error hides it and opens the error dialog.
        viewModel.uiState.observe(this, {
            when (it) {
                is UIState.Idle -> {
                    showLoading(false)
                }
                is UIState.Loading -> {
                    showLoading(true)
                }
                is UIState.Error -> {
                    showError(it.message)
                }
            }
        })

        // Each action maps to one reaction. ShowConfirmationDialog carries the element type, which
        // picks the country or language wording.
        viewModel.uiAction.observe(this, {
            when (it) {
                is CountryPickerViewModel.UIAction.RefreshList -> countryPickerAdapter.notifyDataSetChanged()
                is CountryPickerViewModel.UIAction.Relaunch -> AppManager.get().relaunch()
                is CountryPickerViewModel.UIAction.ShowConfirmationDialog -> showConfirmationDialog(it.type)
                is CountryPickerViewModel.UIAction.Finish -> finish()
            }
        })

        binding.recyclerView.adapter = countryPickerAdapter
        binding.recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        // This is added after the divider, so it is applied after the divider when RecyclerView
        // runs its decorations.
        binding.recyclerView.addItemDecoration(CountryPickerInfoDecoration(viewModel.elements))

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager

        setLocalisedStrings()
        setClickListeners()
    }

    private fun setLocalisedStrings() {
        binding.toolbarTitle.setTypeface(appFont.regular)
        binding.toolbarTitle.text = getStringWithFallback("country_picker.title")

        binding.countryPickerSave.setTypeface(appFont.regular, Typeface.BOLD)
        binding.countryPickerSave.text = getStringWithFallback("save")
    }

    private fun setClickListeners() {
        binding.countryPickerSave.setOnClickListener { viewModel.onSavePressed() }
        binding.countryPickerCancel.setOnClickListener { finish() }
    }

    private fun showLoading(show: Boolean) {
        binding.progressBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun showError(errorMessage: String?) {
        showLoading(false)
        // An empty translation falls back to the bundled no-connection title rather than showing a
        // blank title.
        var title = language.getString("error")
        if (title.isEmpty()) {
            title = getString(R.string.no_connection_title)
        }
        // The answer returns through onSimpleDialogResult under TAG_DIALOG_ERROR. A null message
        // becomes the translated "failed_loading_data" text.
        SimpleDialogFragment.show(supportFragmentManager, TAG_DIALOG_ERROR,
            title,
            errorMessage ?: language.getString("failed_loading_data"),
            getString(android.R.string.ok), getString(android.R.string.cancel))
    }

    private fun showConfirmationDialog(elementType: CountryPickerElement.Type) {
        when (elementType) {
           // Both element types share TAG_DIALOG_CHANGE, so one result handler saves whichever
           // change was confirmed.
           CountryPickerElement.Type.COUNTRY -> ChangeCountryDialogFragment.show(supportFragmentManager,
               TAG_DIALOG_CHANGE,
               getStringWithFallback("country_picker.country_confirmation_title"),
               getStringWithFallback("country_picker.country_confirmation_message"),
               getStringWithFallback("country_picker.confirmation_confirm"))
        CountryPickerElement.Type.LANGUAGE -> ChangeCountryDialogFragment
            .show(supportFragmentManager,
                TAG_DIALOG_CHANGE,
               getStringWithFallback("country_picker.language_confirmation_title"),
               getStringWithFallback("country_picker.language_confirmation_message").replace("[language]", viewModel.getSelectedLanguageName() ?: ""),
               getStringWithFallback("country_picker.confirmation_confirm"))
        }
    }

    /**
     * Only the error dialog is handled here. OK retries through viewModel.load(), while Cancel
     * leaves the screen; any other tag is ignored.
     */
    override fun onSimpleDialogResult(tag: String, positive: Boolean) {
        when (tag) {
            TAG_DIALOG_ERROR -> {
                if (positive) {
                    viewModel.load()
                } else {
                    onBackPressed()
                }
            }
        }
    }

    /**
     * A negative answer or any other tag does nothing. Selections are passed on for saving only on
     * a positive answer under TAG_DIALOG_CHANGE.
     */
    override fun onChangeCountryDialogResult(tag: String?, positive: Boolean) {
        when (tag) {
            TAG_DIALOG_CHANGE -> {
                if (positive) {
                    viewModel.saveSelections()
                }
            }
        }
    }

    /**
     * The clicked view's tag decides the call: an AppCountry goes to selectCountry and an
     * AppLanguage goes to selectLanguage. A null view or any other tag is ignored.
     */
    override fun onClick(v: View?) {
        when (val item = v?.tag) {
            is CountryPickerElement.AppCountry -> viewModel.selectCountry(item)
            is CountryPickerElement.AppLanguage -> viewModel.selectLanguage(item)
        }
    }

    /**
     * This lookup is shared by all texts on this screen. For example, "country_picker.title" first
     * tries the `language` key and then a string resource named country_picker_title.
     */
    private fun getStringWithFallback(key: String): String {
        var str = language.getString(key)
        if (str.isEmpty()) {
            // Fall back to the bundled string resource named like the key, with "_" for "." (dots
            // are not valid in resource names)
            str = getString(resources.getIdentifier(key.replace('.', '_'), "string", packageName))
        }
        return str
    }

    companion object {

        private const val ARG_PROMPT = "prompt"
        private const val TAG_DIALOG_ERROR = "error"
        private const val TAG_DIALOG_CHANGE = "change"

        /**
         * Here prompt defaults to true, unlike the false used when the extra is absent. The value
         * travels as the ARG_PROMPT extra into the view model's parameters.
         */
        fun createIntent(context: Context, prompt: Boolean = true): Intent {
            val intent = Intent(context, CountryPickerActivity::class.java)
            intent.putExtra(ARG_PROMPT, prompt)
            return intent
        }
    }
}
