/*
 * Parses one flow step from JSON. from reads the id and the nested content object, picks a
 * StepContent parser by the content's type, and attaches optional messages and a tracker event.
 * The raw JSON is kept: the display flags are read from it, actionStyle reads extra button keys
 * from it on demand, and parceling writes only its text. createFromParcel runs that text back
 * through from. actionStyle turns the flags, in a fixed priority, into a PrimaryActionStyle, with
 * default labels taken from the injected Language.
 */
package se.caldevio.android.kotlin.flow.steps

import android.os.Parcel
import android.os.Parcelable

import androidx.fragment.app.Fragment

import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.kotlin.flow.model.Message
import se.caldevio.android.kotlin.flow.model.StepContent
import se.caldevio.android.kotlin.flow.steps.form.FormContent
import se.caldevio.android.kotlin.flow.steps.ixsafen.IxsafenStepContent
import se.caldevio.android.kotlin.flow.steps.practiceselector.model.PracticeSelectorContent
import se.caldevio.android.kotlin.flow.steps.screen.ScreenContent
import se.caldevio.android.kotlin.flow.steps.sign.SignStepContent
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent
import se.caldevio.android.kotlin.util.Language
import se.caldevio.android.kotlin.util.string

/**
 * After unparceling, every property here is derived again from json. language is a Koin inject()
 * delegate, so it is resolved on first use.
 */
class FlowStep(val id: String,
               val type: String,
               val content: StepContent,
               val confirmMessage: Message?,
               val dismissMessage: Message?,
               val snowplowEvent: CustomStructuredEvent? = null,
               private val json: JSONObject) : Parcelable,
    KoinComponent {
    private val language: Language by inject()
    /**
     * When a key is absent, most flags default to true, while saveOnBack and showBarButton default
     * to false.
     */
    val isBackAllowed = json.optBoolean("is_back_allowed", true)
    val shouldRelaunch = json.optBoolean("should_relaunch", true)
    val title = json.string("title")
    val buttonTitle = json.string("button_title")
    val showBottomButton = json.optBoolean("show_bottom_button", true)
    val saveOnBack = json.optBoolean("save_on_back", false)
    val closeButtonAllowed = json.optBoolean("close_button_allowed", true)
    val backButtonAllowed = json.optBoolean("show_back_button", true)
    private val showBarButton = json.optBoolean("show_bar_button", false)

    companion object CREATOR : Parcelable.Creator<FlowStep> {
        override fun createFromParcel(parcel: Parcel): FlowStep {
            // Throws instead of returning null if the stored JSON no longer yields a step, for
            // example because of an unknown content type.
            val s = parcel.readString()!!
            val json = JSONObject(s)
            return from(json) ?: throw IllegalStateException("error unparceling $s")
        }

        override fun newArray(size: Int): Array<FlowStep?> {
            return arrayOfNulls(size)
        }

        // Returns null when id, the content object or its type is missing, or when getStepContent
        // gives null. A confirm or close message that is absent or incomplete is left null.
        fun from(json: JSONObject): FlowStep? {
            val id = json.string("id") ?: return null
            val content = json.optJSONObject("content") ?: return null
            val type = content.string("type") ?: return null
            val stepConent = getStepContent(type, content) ?: return null

            // Both message lines behave the same, since Message.from already returns null for a
            // null object.
            val confirmMessage = json.optJSONObject("confirm_message")?.let { Message.from(it) }
            val closeConfirmMessage = Message.from(json.optJSONObject("close_confirm_message"))
            val snowplowEvent = json.optJSONObject("snowplow_tracker")?.let { CustomStructuredEvent.from(it) }

            return FlowStep(
                id = id,
                type = type,
                content = stepConent,
                confirmMessage = confirmMessage,
                dismissMessage = closeConfirmMessage,
                snowplowEvent = snowplowEvent,
                json = json
            )
        }

        // Maps the type string to its parser, so "form" goes to FormContent.from. Any other type
        // yields null, which makes from reject the whole step.
        private fun getStepContent(type: String, json: JSONObject) : StepContent? {
            return when (type) {
                "ixsafen" -> IxsafenStepContent.from(json)
                "sign" ->  SignStepContent.from(json)
                "screen" -> ScreenContent.from(json)
                "form" -> FormContent.from(json)
                "practice_selector" -> PracticeSelectorContent.from(json)
                else -> {
                    null
                }
            }
        }
    }

    /**
     * Passes this step to the content so that the fragment is built for it.
     */
    fun fragment(): Fragment = content.fragment(this)

    /**
     * Recomputed on every access, and the first matching rule wins. With default flags,
     * show_bar_button is false and show_bottom_button is true, which gives a bottom button titled
     * by button_title or else the localized "next" string. A "save" navigation button appears only
     * when both button flags are false and saveOnBack is true.
     */
    val actionStyle: PrimaryActionStyle
        get() {
            return when {
                showBarButton ->
                    PrimaryActionNavigationButton(title = buttonTitle ?: language.getString("next"))
                showBottomButton ->
                    PrimaryActionBottomButton(
                        config = BottomButtonConfig(
                            title = buttonTitle ?: language.getString("next"),
                            hasArrow = json.optBoolean("show_button_arrow", true),
                            imageName = json.string("button_image"),
                            imageSide = json.string("button_image_side")
                        )
                    )
                saveOnBack ->
                    PrimaryActionNavigationButton(title = language.getString("save"))
                else -> PrimaryActionNone
            }
        }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes only the JSON text, and createFromParcel rebuilds the whole step from it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
    }
}
