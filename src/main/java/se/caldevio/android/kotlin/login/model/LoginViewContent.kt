/*
 * Models login screen content that Gson reads polymorphically, picking the subclass from a "type"
 * field through the factory in the companion.
 */
package se.caldevio.android.kotlin.login.model

import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.utils.RuntimeTypeAdapterFactory

sealed class LoginViewContent(
    var disclaimerText: XMLAttributedText? = null
) {

    companion object {
        /**
         * Only "contextual" is registered here; any new subclass needs its own label added.
         */
        fun gsonFactory(): RuntimeTypeAdapterFactory<LoginViewContent> =
            RuntimeTypeAdapterFactory.of(LoginViewContent::class.java, "type")
                .registerSubtype(Contextual::class.java, "contextual")
    }

    data class Contextual(
        val headerImage: RemoteImage?,
        val webBackgroundImage: RemoteImage?,
        val headerText: String,
        val subHeaderText: String,
        val buttonTitle: String,
        val buttonImage: RemoteImage?,
        val secondaryButtonTitle: String?,
    ) : LoginViewContent()
}
