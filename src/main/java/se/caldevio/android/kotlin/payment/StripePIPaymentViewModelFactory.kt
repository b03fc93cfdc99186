/*
 * Creates StripePIPaymentViewModel for a ViewModelProvider, passing the single publishable key
 * held by the factory.
 */
package se.caldevio.android.kotlin.payment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds StripePIPaymentViewModel with the publishable key the activity was started with.
 */
class StripePIPaymentViewModelFactory(private val publishableKey: String) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class fails here with IllegalArgumentException rather than with a
        // later ClassCastException.
        require(modelClass.isAssignableFrom(StripePIPaymentViewModel::class.java)) {
            "Unknown view model class ${modelClass.name}"
        }
        return StripePIPaymentViewModel(publishableKey) as T
    }
}
