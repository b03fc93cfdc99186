package se.caldevio.android.kotlin.util

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates a [ViewModelProvider.Factory] instance for [VM] with the given [f].
 */
inline fun <reified VM : ViewModel> viewModelFactory(crossinline f: () -> VM): ViewModelProvider.Factory {

    return object : ViewModelProvider.Factory {
        /**
         * aClass is ignored and f()'s result is cast to T unchecked, so request only VM.
         */
        override fun <T : ViewModel> create(aClass: Class<T>): T = f() as T
    }
}
