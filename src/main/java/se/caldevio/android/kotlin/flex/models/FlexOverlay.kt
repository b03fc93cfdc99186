/*
 * Describes the overlays a flex flow can show: an alert with actions, a splash with a completion
 * navigation, a search driven by an HTTP call, and a BankIdSigning started by an HTTP call. Gson
 * resolves the concrete subclass from the JSON "type" field through the factory in the companion
 * object, so every new subtype needs a registration there.
 */
package se.caldevio.android.kotlin.flex.models

import com.fasterxml.jackson.annotation.JsonProperty
import com.google.gson.annotations.SerializedName
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent
import se.caldevio.android.utils.RuntimeTypeAdapterFactory

sealed class FlexOverlay(
    val snowplowEvent: CustomStructuredEvent? = null
) {

    /**
     * An alert with a title, an optional message and a list of actions
     * */
    data class Alert(
        val title: String,
        val message: String?,
        val actions: List<Action>
    ): FlexOverlay() {
        data class Action(
            val title: String,
            val style: ActionStyle = ActionStyle.NORMAL,
            val navigation: FlexNavigation? = null
        )

        /**
         * Both Jackson and Gson map the lowercase JSON strings "normal" and "destructive" onto
         * these constants, so they must match the incoming values.
         */
        enum class ActionStyle {
            @JsonProperty("normal") @SerializedName("normal") NORMAL,
            @JsonProperty("destructive") @SerializedName("destructive") DESTRUCTIVE
        }
    }

    data class Splash(
        val image: RemoteImage,
        val title: XMLAttributedText,
        val subtitle: XMLAttributedText?,
        val completionNavigation: FlexNavigation,
        val autoDismissTime: Double = 2.0
    ): FlexOverlay()

    data class Search(
        val call: FlexHttpCall,
        val placeholder: String?
    ): FlexOverlay()

    data class BankIdSigning(
        val startCall: FlexHttpCall
    ): FlexOverlay()

    companion object {
        /**
         * A FlexOverlay subclass missing from this list cannot be deserialized polymorphically,
         * and each label must equal its JSON "type" value.
         */
        fun gsonFactory(): RuntimeTypeAdapterFactory<FlexOverlay> =
            RuntimeTypeAdapterFactory.of(FlexOverlay::class.java, "type")
                .registerSubtype(Alert::class.java, "alert")
                .registerSubtype(Splash::class.java, "splash")
                .registerSubtype(Search::class.java, "search")
                .registerSubtype(BankIdSigning::class.java, "bankid_signing")
    }
}
