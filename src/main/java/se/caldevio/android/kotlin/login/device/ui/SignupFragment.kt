package se.caldevio.android.kotlin.login.device.ui

/**
 * Interface for functionality needed for signup fragments
 */
interface SignupFragment {

    /**
     * Whether this fragment's input allows Next to be enabled.
     */
    fun ready(): Boolean

    /**
     * Called on the toolbar button click while this fragment is current.
     */
    fun submit()
}
