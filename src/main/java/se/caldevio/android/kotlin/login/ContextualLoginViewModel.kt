/*
 * Turns contextual login content into a series of typed screen updates. refreshUI splits the
 * content into one UIData value per screen element and sets each one in turn on a single
 * observable stream, so observers get each element separately instead of one combined state.
 */
package se.caldevio.android.kotlin.login

import androidx.lifecycle.LiveData
import se.caldevio.android.kotlin.common.ui.BaseViewModel
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.login.model.LoginViewContent
import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.utils.SingleLiveEvent

class ContextualLoginViewModel : BaseViewModel() {

    /**
     * One case per screen element, so an observer can tell updates apart by subtype.
     */
    sealed class UIData {
        data class HeaderText(val value: String) : UIData()
        data class HeaderImage(val value: RemoteImage) : UIData()
        data class SubHeaderText(val value: String) : UIData()
        data class DisclaimerText(val value: XMLAttributedText?) : UIData()
        data class ContextualButton(val text: String, val icon: RemoteImage?) : UIData()
    }

    private val _uiData = SingleLiveEvent<UIData>()
    val uiData: LiveData<UIData>
        get() = _uiData

    /**
     * Emits up to five values in a fixed order: header image (only when present), header text,
     * subheader, button, then disclaimer. The disclaimer is emitted even when its text is null.
     */
    fun refreshUI(loginViewContent: LoginViewContent.Contextual) {
        loginViewContent.headerImage?.let {
            _uiData.value = UIData.HeaderImage(it)
        }
        _uiData.value = UIData.HeaderText(loginViewContent.headerText)
        _uiData.value = UIData.SubHeaderText(loginViewContent.subHeaderText)
        _uiData.value = UIData.ContextualButton(loginViewContent.buttonTitle, loginViewContent.buttonImage)
        _uiData.value = UIData.DisclaimerText(loginViewContent.disclaimerText)
    }
}
