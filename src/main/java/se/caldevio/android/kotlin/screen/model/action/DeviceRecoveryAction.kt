/*
 * Base for actions whose data is a non-null pair of endpoint strings.
 */
package se.caldevio.android.kotlin.screen.model.action

abstract class DeviceRecoveryAction : Action() {
    data class Data(
        val credentialsEndpoint: String,
        val submitEndpoint: String
    )

    companion object {
        val emptyData = Data("", "")
    }

    /**
     * Narrows the inherited data to this Data type, so subclasses must supply one.
     */
    abstract override val data: Data
}
