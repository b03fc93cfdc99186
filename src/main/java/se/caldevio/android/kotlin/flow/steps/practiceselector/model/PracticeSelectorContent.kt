/*
 * Holds the map, search and label settings and the selection endpoint for a practice-selector
 * step. from builds it from JSON, and it moves between Android components as a Parcelable. from
 * needs both nested objects and all four strings, and returns null if any is missing, so a partly
 * filled step yields no content at all. writeToParcel and CREATOR must keep the same field order:
 * map content first, then search content, then the four strings. fragment hands the step and this
 * content to the step's UI fragment.
 */
package se.caldevio.android.kotlin.flow.steps.practiceselector.model

import android.os.Parcel
import android.os.Parcelable

import androidx.fragment.app.Fragment

import org.json.JSONObject

import se.caldevio.android.kotlin.flow.model.StepContent
import se.caldevio.android.kotlin.flow.steps.FlowStep
import se.caldevio.android.kotlin.flow.steps.practiceselector.ui.PracticeSelectorFlowFragment
import se.caldevio.android.kotlin.util.string

data class PracticeSelectorContent(
        val mapContent: PracticeSelectorMapContent,
        val searchContent: PracticeSelectorSearchContent,
        val showAsMapText: String,
        val showAsListText: String,
        val cantFindPracticeText: String,
        val practiceSelectedEndpoint: String
) : StepContent(), Parcelable {

    override fun fragment(step: FlowStep): Fragment = PracticeSelectorFlowFragment.newInstance(step, this)

    override fun describeContents(): Int = 0

    /**
     * The nested contents write their fields straight into this parcel, so the creator must read
     * them back with their own CREATORs in exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {

        mapContent.writeToParcel(dest, flags)
        searchContent.writeToParcel(dest, flags)

        dest.writeString(showAsMapText)
        dest.writeString(showAsListText)
        dest.writeString(cantFindPracticeText)
        dest.writeString(practiceSelectedEndpoint)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PracticeSelectorContent> = object : Parcelable.Creator<PracticeSelectorContent> {

            // Every string is required, so a null read throws instead of building content with
            // missing text.
            override fun createFromParcel(parcel: Parcel): PracticeSelectorContent {

                return PracticeSelectorContent(
                        PracticeSelectorMapContent.CREATOR.createFromParcel(parcel),
                        PracticeSelectorSearchContent.CREATOR.createFromParcel(parcel),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<PracticeSelectorContent?> = arrayOfNulls(size)
        }

        fun from(json: JSONObject): PracticeSelectorContent? {

            // optJSONObject returns null for a missing or non-object value, which sends the method
            // to the null branch.
            val mapJson = json.optJSONObject("map_content")
            val searchJson = json.optJSONObject("search_content")

            if (mapJson != null && searchJson != null) {

                // The nested parsers may still reject their objects, and any null in this chain
                // abandons the whole step.
                val mapContent = mapJson.let { PracticeSelectorMapContent.from(it) } ?: return null
                val searchContent = searchJson.let { PracticeSelectorSearchContent.from(it) } ?: return null
                val showAsMapText = json.string("show_as_map_text") ?: return null
                val showAsListText = json.string("show_as_list_text") ?: return null
                val cantFindPracticeText = json.string("cant_find_practice_text") ?: return null
                val endpoint = json.string("practice_selected_endpoint") ?: return null

                return PracticeSelectorContent(
                        mapContent,
                        searchContent,
                        showAsMapText,
                        showAsListText,
                        cantFindPracticeText,
                        endpoint
                )

            } else {
                return null
            }
        }

    }
}
