/*
 * Drives a country-and-language picker screen. On creation it fetches the country list through the
 * use case and builds one flat list of header, country and language rows, marking rows that match
 * the current configuration as selected. Picking a country swaps the language rows for that
 * country's options, and every change emits RefreshList through a single-fire event. Saving either
 * stores the selections and asks for a relaunch, or, when a dialog is required, compares them with
 * values captured at construction to choose between a confirmation dialog and finishing.
 */
package se.caldevio.android.kotlin.countrypicker.ui

import androidx.lifecycle.LiveData

import io.reactivex.rxjava3.observers.DisposableSingleObserver

import org.koin.core.component.KoinComponent

import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.common.ui.BaseViewModel
import se.caldevio.android.kotlin.common.ui.UIState
import se.caldevio.android.kotlin.config.AppConfigManager
import se.caldevio.android.kotlin.countrypicker.domain.model.AppCountryList
import se.caldevio.android.kotlin.countrypicker.domain.usecase.GetCountriesUseCase
import se.caldevio.android.kotlin.countrypicker.model.CountryPickerElement
import se.caldevio.android.kotlin.util.Language
import se.caldevio.android.utils.SingleLiveEvent

class CountryPickerViewModel(
    private val shouldShowDialog: Boolean,
    private val headerInfo: HeaderInfo,
    private val getCountriesUseCase: GetCountriesUseCase,
    private val appConfigManager: AppConfigManager,
    private val language: Language
) : BaseViewModel(), KoinComponent {

    /**
     * Shared by all methods in this order: country header, country rows, then language header and
     * language rows appended after them; the view reads it after each RefreshList.
     */
    var elements = mutableListOf<CountryPickerElement>()

    /**
     * Captured once at construction, so showConfirmationDialog compares against the language in
     * effect before any save.
     */
    private val initialLanguage = language.getSelectedLanguageKey()

    private val initialCountry = appConfigManager.selectedCountry

    /**
     * Actions go through a SingleLiveEvent and are exposed only as read-only LiveData.
     */
    private val _uiAction = SingleLiveEvent<UIAction>()
    val uiAction: LiveData<UIAction>
        get() = _uiAction

    init {
        // Loading starts during construction, so uiState is Loading before any observer attaches.
        load()
    }

    private fun getSelectedCountryCode(): String? {
        // Returns null when no country row is selected, for example when no fetched code matched
        // appConfigManager.country.
        return (elements.firstOrNull { it is CountryPickerElement.AppCountry && it.selected } as? CountryPickerElement.AppCountry)?.code
    }

    private fun getSelectedLanguageCode(): String? {
        return (elements.firstOrNull { it is CountryPickerElement.AppLanguage && it.selected } as? CountryPickerElement.AppLanguage)?.code
    }

    fun getSelectedLanguageName(): String? {
        return (elements.firstOrNull { it is CountryPickerElement.AppLanguage && it.selected } as? CountryPickerElement.AppLanguage)?.name
    }

    fun load() {
        _uiState.value = UIState.Loading
        // On error the elements list keeps whatever it held before, and no RefreshList is sent.
        getCountriesUseCase.execute(object : DisposableSingleObserver<AppCountryList>() {
            override fun onSuccess(result: AppCountryList) {
                _uiState.value = UIState.Idle
                setupCountries(result.appCountries)
            }

            override fun onError(throwable: Throwable) {
                _uiState.value = UIState.Error(message = APIError.fromError(throwable).message)
            }
        }, Unit)
    }

    fun selectCountry(country: CountryPickerElement.AppCountry) {
        // map is used only for its side effect: the row whose code matches becomes selected and
        // every other country row is cleared.
        elements.map {
            if (it is CountryPickerElement.AppCountry) {
                it.selected = it.code == country.code
            }
        }
        // The previous country's language rows are replaced by this country's options.
        setLanguages(country.languageOptions)
        _uiAction.value = UIAction.RefreshList
    }

    fun selectLanguage(language: CountryPickerElement.AppLanguage) {
        elements.map {
            if (it is CountryPickerElement.AppLanguage) {
                it.selected = it.code == language.code
            }
        }
        _uiAction.value = UIAction.RefreshList
    }

    fun onSavePressed() {
        if (shouldShowDialog) {
            showConfirmationDialog()
        } else {
            saveSelections()
        }
    }

    fun saveSelections() {
        // The language is cleared first, so if no language row is selected it stays cleared; a
        // null country code leaves the stored country unchanged.
        language.clear()
        getSelectedCountryCode()?.let { appConfigManager.selectedCountry = it }
        getSelectedLanguageCode()?.let { language.setLanguage(it) }
        _uiAction.value = UIAction.Relaunch
    }

    private fun showConfirmationDialog() {
        // A country change wins over a language change, so with initial SE/sv and a new selection
        // of NO/nb the type is COUNTRY; with neither changed the result is Finish.
        val type = when {
            getSelectedCountryCode() != initialCountry -> CountryPickerElement.Type.COUNTRY
            getSelectedLanguageCode() != initialLanguage -> CountryPickerElement.Type.LANGUAGE
            else -> null
        }
        _uiAction.value = type?.let { UIAction.ShowConfirmationDialog(it) } ?: UIAction.Finish
    }

    private fun setupCountries(countries: List<AppCountryList.AppCountry>) {
        elements.clear()
        elements.add(getCountryHeader())
        countries.map {
            val languages = it.languageOptions.map { language ->
                CountryPickerElement.AppLanguage(language.name, language.code)
            }
            CountryPickerElement.AppCountry(it.code, it.name, languages).apply {
                // Initial selection comes from appConfigManager.country, while the confirmation
                // check compares against selectedCountry.
                selected = appConfigManager.country == it.code
                elements.add(this)
            }
        }
        (elements.firstOrNull {
            it is CountryPickerElement.AppCountry && it.selected
        } as? CountryPickerElement.AppCountry)?.apply {
            setLanguages(this.languageOptions)
        }
        _uiAction.value = UIAction.RefreshList
    }

    private fun getCountryHeader() = CountryPickerElement.Info(headerInfo.countryTitle, headerInfo.countrySubtitle)

    private fun getLanguageHeader() = CountryPickerElement.Info(headerInfo.languageTitle)

    private fun setLanguages(languages: List<CountryPickerElement.AppLanguage>) {
        elements.removeAll { it is CountryPickerElement.AppLanguage }
        // The header is found by its title text, so reselecting a country adds it only once.
        if (elements.isLanguageHeaderMissing()) {
            elements.add(getLanguageHeader())
        }
        // Keep the current app language if offered, otherwise fall back to the first option
        val selectedCode = languages.firstOrNull { it.code == language.getSelectedLanguageKey() }?.code
            ?: languages.first().code
        // Requires a non-empty options list, since first() throws on an empty one; the selected
        // flag is set on the same objects the country row holds.
        languages.map {
            it.selected = it.code == selectedCode
            elements.add(it)
        }
    }

    private fun List<CountryPickerElement>.isLanguageHeaderMissing(): Boolean {
        return this.none { it is CountryPickerElement.Info && it.title == headerInfo.languageTitle }
    }

    data class HeaderInfo(val countryTitle: String, val countrySubtitle: String, val languageTitle: String)

    /**
     * One-shot instructions the screen reacts to; ShowConfirmationDialog carries which selection
     * changed.
     */
    sealed class UIAction {
        object RefreshList : UIAction()
        object Relaunch : UIAction()
        data class ShowConfirmationDialog(val type: CountryPickerElement.Type) : UIAction()
        object Finish : UIAction()
    }
}
