/*
 * Parses an Ixsafen flow step from JSON and builds the fragment that runs it. from needs a screen
 * that Screen.from accepts. The config and endpoints objects are optional, and any missing field
 * falls back to a default: both uploads enabled and both URLs DEFAULT_URL. The two nested types
 * are Parcelable, each writing its fields and reading them back in the same order.
 */
package se.caldevio.android.kotlin.flow.steps.ixsafen

import android.os.Parcel
import android.os.Parcelable

import androidx.fragment.app.Fragment

import org.json.JSONObject

import se.caldevio.android.kotlin.flow.model.StepContent
import se.caldevio.android.kotlin.flow.steps.FlowStep
import se.caldevio.android.kotlin.flow.steps.ixsafen.ui.IxsafenFlowFragment
import se.caldevio.android.kotlin.screen.model.Screen

/**
 * Flow step content parsed from JSON. It hands the parsed config and endpoints to the Ixsafen
 * fragment.
 */
class IxsafenStepContent(
    val screen: Screen,
    val config: IxsafenConfig,
    val endpoints: IxsafenEndpoints
) : StepContent() {

    /**
     * Passes config and endpoints exactly as parsed, with defaults already filled in.
     */
    override fun fragment(step: FlowStep): Fragment = IxsafenFlowFragment.newInstance(
        step = step,
        ixsafenConfiguration = config,
        ixsafenEndpoints = endpoints
    )

    data class IxsafenConfig(
        val includeFacialUpload: Boolean,
        val includeDocumentUpload: Boolean
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Booleans go out as ints, 1 or 0, in facial-then-document order, which
            // createFromParcel reads back in that order.
            dest.writeInt(if (includeFacialUpload) 1 else 0)
            dest.writeInt(if (includeDocumentUpload) 1 else 0)
        }

        class Creator : Parcelable.Creator<IxsafenConfig> {
            /**
             * Any non-zero int reads as true.
             */
            override fun createFromParcel(parcel: Parcel) = IxsafenConfig(
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<IxsafenConfig?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<IxsafenConfig> = Creator()

            fun fromJson(json: JSONObject?): IxsafenConfig {
                // A null object or a missing key gives true, so {"include_document_upload": false}
                // yields facial true and document false.
                val includeFacialUpload = json?.optBoolean("include_facial_upload", true) ?: true
                val includeDocumentUpload = json?.optBoolean("include_document_upload", true) ?: true

                return IxsafenConfig(
                    includeFacialUpload,
                    includeDocumentUpload
                )
            }
        }
    }

    data class IxsafenEndpoints(
        val credentialsUrl: String,
        val submitUrl: String
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(credentialsUrl)
            dest.writeString(submitUrl)
        }

        class Creator : Parcelable.Creator<IxsafenEndpoints> {
            /**
             * The non-null assertions hold for parcels written by writeToParcel, which always
             * writes two non-null strings.
             */
            override fun createFromParcel(parcel: Parcel) = IxsafenEndpoints(
                credentialsUrl = parcel.readString()!!,
                submitUrl = parcel.readString()!!
            )

            override fun newArray(size: Int): Array<IxsafenEndpoints?> = arrayOfNulls(size)
        }

        companion object {
            const val DEFAULT_URL = "/api/user/ixsafen"

            @JvmField
            val CREATOR: Parcelable.Creator<IxsafenEndpoints> = Creator()

            /**
             * Each key is defaulted on its own: {"submit_url": "/x"} gives credentialsUrl
             * DEFAULT_URL and submitUrl /x.
             */
            fun fromJson(json: JSONObject?) = IxsafenEndpoints(
                credentialsUrl = json?.optString("credentials_url", null) ?: DEFAULT_URL,
                submitUrl = json?.optString("submit_url", null) ?: DEFAULT_URL
            )
        }
    }

    companion object {
        fun from(json: JSONObject): IxsafenStepContent? {

            // json["screen"] throws JSONException when the key is absent, while a null from
            // Screen.from makes the whole result null. A config or endpoints value that is missing
            // or not an object becomes null and gets defaults.
            return Screen.from(json["screen"].toString())?.let {
                return IxsafenStepContent(
                    screen = it,
                    config = IxsafenConfig.fromJson(json.opt("config") as? JSONObject),
                    endpoints = IxsafenEndpoints.fromJson(json.opt("endpoints") as? JSONObject)
                )
            }
        }
    }
}
