/*
 * Base view model that exposes screen state as LiveData, turns API failures into an Error state
 * that prefers server-supplied texts, and releases Rx work when it is cleared.
 */
package se.caldevio.android.kotlin.common.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.domain.usecases.base.BaseReactiveUseCase

open class BaseViewModel : ViewModel() {

    protected val _uiState = MutableLiveData<UIState>()
    val uiState: LiveData<UIState>
        get() = _uiState

    protected fun APIError.toUIError(): UIState.Error {
        // Each field falls back on its own, so the title can come from vlError while the message
        // comes from the APIError itself.
        val errorTitle = this.vlError?.errorTitle ?: this.title
        val errorMessage = this.vlError?.errorMessage ?: this.message
        val buttonText = this.vlError?.buttonTitle
        return UIState.Error(errorTitle, errorMessage, buttonText)
    }

    protected fun onApiError(e: Throwable, logTag: String) {
        RemoteLog.w(logTag, "Api error: ${e.message}", e)
        // This sets value rather than calling postValue, so callers must be on the main thread.
        _uiState.value = APIError.fromError(e).toUIError()
    }

    val disposables = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        // Reflection then finds only the fields declared by the runtime subclass itself, not
        // inherited ones, whose declared type is exactly BaseReactiveUseCase; fields typed as
        // subclasses of BaseReactiveUseCase are not matched.
        disposables.dispose()
        // Dispose every use case held directly in a field of this view model.
        this@BaseViewModel::class.java.declaredFields
            .filter { it.type == BaseReactiveUseCase::class.java }
            .map { useCaseField ->
                useCaseField.isAccessible = true
                (useCaseField.get(this@BaseViewModel) as BaseReactiveUseCase).dispose()
            }
    }
}
