/*
 * Base for screen parts that take input, with enums that turn Gson-read input-type and
 * keyboard-action names into Android platform constants. The listener and inputId are @Transient,
 * so Gson skips them when reading or writing a part. Subclasses read and change values per key
 * through value and update.
 */
package se.caldevio.android.kotlin.screen.model.input

import android.view.inputmethod.EditorInfo
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

import se.caldevio.android.kotlin.screen.model.ScreenPart
import android.text.InputType as AndroidInputType

abstract class InputPart : ScreenPart() {
    @Transient
    open var inputEventListener: ScreenInputEvent.Listener? = null

    @Transient
    open val inputId: String? = null

    /**
     * Defaults to a one-element list holding inputId, which may be null; it is open so a part can
     * report several ids.
     */
    open val inputIds: List<String?>
        get() = listOf(inputId)

    /**
     * isToggle defaults to false, matching the default in InputEvent.
     */
    abstract fun update(key: String, value: Any?, isToggle: Boolean = false): InputPart?

    abstract  fun value(key: String): Any?

    @Keep
    enum class InputType {
        @SerializedName("text") TEXT,
        @SerializedName("url") URL,
        @SerializedName("number") NUMBER,
        @SerializedName("phone") PHONE,
        @SerializedName("email") EMAIL,
        @SerializedName("text_password") TEXT_PASSWORD,
        @SerializedName("null") NULL;

        companion object {
            val defaultInputType = NULL

            /**
             * A null argument and NULL both fall to else and give TYPE_NULL. Combined types OR a
             * class with a variation, so EMAIL sets TYPE_CLASS_TEXT plus the email-address
             * variation bits.
             */
            fun toAndroidInputType(inputType: InputType?): Int {
                return when (inputType) {
                    TEXT -> AndroidInputType.TYPE_CLASS_TEXT
                    URL -> AndroidInputType.TYPE_CLASS_TEXT or AndroidInputType.TYPE_TEXT_VARIATION_URI
                    NUMBER -> AndroidInputType.TYPE_CLASS_NUMBER
                    PHONE -> AndroidInputType.TYPE_CLASS_PHONE
                    EMAIL -> AndroidInputType.TYPE_CLASS_TEXT or AndroidInputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    TEXT_PASSWORD -> AndroidInputType.TYPE_CLASS_TEXT or AndroidInputType.TYPE_TEXT_VARIATION_PASSWORD
                    else -> AndroidInputType.TYPE_NULL
                }
            }
        }
    }

    @Keep
    enum class ImeAction {
        @SerializedName("next") NEXT,
        @SerializedName("done") DONE,
        @SerializedName("send") SEND,
        @SerializedName("go") GO,
        @SerializedName("search") SEARCH,
        @SerializedName("unspecified") UNSPECIFIED;

        companion object {
            val defaultImeAction = UNSPECIFIED

            /**
             * NEXT through SEARCH map one to one, while UNSPECIFIED and null both give
             * IME_ACTION_UNSPECIFIED, which matches defaultImeAction.
             */
            fun toAndroidImeAction(imeAction: ImeAction?): Int {
                return when (imeAction) {
                    NEXT -> EditorInfo.IME_ACTION_NEXT
                    DONE -> EditorInfo.IME_ACTION_DONE
                    SEND -> EditorInfo.IME_ACTION_SEND
                    GO -> EditorInfo.IME_ACTION_GO
                    SEARCH -> EditorInfo.IME_ACTION_SEARCH
                    else -> EditorInfo.IME_ACTION_UNSPECIFIED
                }
            }
        }
    }
}
