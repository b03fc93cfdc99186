/*
 * Step content for signing that keeps an endpoint plus the sign screen as JSON text, and shows it
 * through SignStepFlowFragment. The text becomes a Screen only when create is called. Parceling
 * writes endpoint, then screen, and the Creator reads them back in that order.
 */
package se.caldevio.android.kotlin.flow.steps.sign

import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.Fragment
import org.json.JSONObject
import se.caldevio.android.kotlin.flow.model.StepContent
import se.caldevio.android.kotlin.flow.steps.FlowStep
import se.caldevio.android.kotlin.flow.steps.sign.ui.SignStepFlowFragment
import se.caldevio.android.kotlin.screen.model.Screen
import se.caldevio.android.kotlin.util.string

data class SignStepContent(val endpoint: String, private val screen: String) : StepContent(), Parcelable {

    override fun fragment(step: FlowStep): Fragment = SignStepFlowFragment.newInstance(step)

    /**
     * Parses the stored text on each call, so every call builds a new result from Screen.from.
     */
    fun create(): Screen? {
        return Screen.from(screen)
    }

    override fun describeContents(): Int {
       return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.endpoint)
        dest.writeString(this.screen)
    }

    class Creator : Parcelable.Creator<SignStepContent> {
        override fun createFromParcel(source: Parcel): SignStepContent {
           // Reads must match the write order in writeToParcel; !! throws if either read string is
           // null.
           return SignStepContent(source.readString()!!, source.readString()!!)
        }

        override fun newArray(size: Int): Array<out SignStepContent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SignStepContent> = Creator()

        fun from(json: JSONObject): SignStepContent? {
            val endpoint = json.string("endpoint") ?: return null
            // The sign_screen object is stored as its JSON text, so the content holds only
            // strings; if the object is missing, null is returned.
            val screen = json.optJSONObject("sign_screen")?.toString() ?: return null
            return SignStepContent(endpoint, screen)
        }
    }
}
