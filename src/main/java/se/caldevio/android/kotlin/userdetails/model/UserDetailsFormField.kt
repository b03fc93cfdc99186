/*
 * Turns server JSON into form field models, records the user's answer and sends it back as JSON,
 * and carries each field through Android parcels. The companion's from methods read a single field
 * object or an array of them. A DATE type yields the UserDetailsFormFieldDate subclass, and any
 * other type yields the base class. Setting value notifies the attached Listener, isAnswered
 * judges the answer, and asJson encodes it according to the field type. writeToParcel and Creator
 * must write and read the same values in the same order, with an int flag before each nullable
 * nested object.
 */
package se.caldevio.android.kotlin.userdetails.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import se.caldevio.android.kotlin.util.array
import se.caldevio.android.kotlin.util.string
import se.caldevio.android.kotlin.util.MeetingUtil
import se.caldevio.android.kotlin.util.TextPattern

open class UserDetailsFormField(
    open val id: String,
    val type: FieldType,
    open val placeholder: String?,
    val initialValue: String?,
    val linkUrl: String?,
    val linkPlaceholder: String?,
    var selected: Boolean,
    val selectorOption: List<String>?,
    val selectorDisplayOption: ArrayList<DisplayOption>?,
    val required: Boolean,
    val editable: Boolean,
    val pattern: TextPattern?
) : Parcelable {

    companion object {
        @Throws(JSONException::class)
        fun from(json: JSONObject): UserDetailsFormField? {
            val id = json.string("id") ?: return null
            val typeString = json.string("type") ?: return null
            val placeholder = json.string("placeholder")
            val value = json.string("value")
            val link = json.string("link")
            val linkPlaceholder = json.string("link_placeholder")
            val selectorOptions = json.array("selector_option")
            var displayOptions: ArrayList<DisplayOption>? = null
            val jsonArray = json.optJSONArray("selector_display_options")
            if (jsonArray != null) {
                displayOptions = ArrayList()
                for (i in 0 until jsonArray.length()) {
                    val jsonData = jsonArray.getJSONObject(i)
                    displayOptions.add(DisplayOption(jsonData))
                }
            }
            val selected = json.optBoolean("selected", false)
            val required = json.optBoolean("required", false)
            val editable = json.optBoolean("editable", true)
            val pattern = TextPattern.from(json.optJSONObject("pattern"))

            val type = FieldType.get(typeString)

            // A DATE field keeps only id, placeholder and value. Links, options, pattern and flags
            // fall back to the subclass's fixed constructor arguments, so required is false and
            // editable is true.
            return when (type) {
                FieldType.DATE -> UserDetailsFormFieldDate(id, placeholder, value)
                else -> {
                    UserDetailsFormField(
                        id,
                        type,
                        placeholder,
                        value,
                        link,
                        linkPlaceholder,
                        selected,
                        selectorOptions,
                        displayOptions,
                        required,
                        editable,
                        pattern
                    )
                }
            }
        }

        @Throws(JSONException::class)
        fun from(jsonArray: JSONArray?): List<UserDetailsFormField>? {
            if (jsonArray == null) {
                return null
            }

            val fields = ArrayList<UserDetailsFormField>()
            for (json in MeetingUtil.asList(jsonArray)) {
                from(json)?.let {
                    fields.add(it)
                }
            }

            return fields
        }

        @JvmField
        val CREATOR: Parcelable.Creator<UserDetailsFormField> = Creator()
    }

    var listener: Listener? = null
    /**
     * The initializer stores initialValue straight into the backing field, so construction does
     * not call the listener. Each later assignment, even of the same text, calls didSetAnswer
     * once, after the new value is stored.
     */
    open var value: String? = initialValue
        set(value) {
            field = value
            listener?.didSetAnswer()
        }

    /**
     * A checkbox counts as answered only when value is exactly "true", so "false" and null both
     * mean unanswered. Other types need any non-empty text.
     */
    fun isAnswered(): Boolean {
        return if (type == FieldType.CHECKBOX) {
            value != null && value == "true"
        } else {
            !value.isNullOrEmpty()
        }
    }

    /**
     * putOpt skips null values, so an unanswered field of another type sends only id and selected.
     * A checkbox always sends a boolean, which is false when value is null.
     */
    @Throws(JSONException::class)
    fun asJson(): JSONObject {
        val json = JSONObject()
        json.putOpt("id", id)
        when (type) {
            FieldType.CHECKBOX -> {
                json.putOpt("value", "true" == value)
            }
            FieldType.RADIO -> {
                // Radio answers that look like booleans are sent as booleans
                val isBoolean = value == "true" || value == "false"
                json.putOpt(
                    "value",
                    if (isBoolean) {
                        "true" == value
                    } else {
                        value
                    }
                )
            }
            else -> {
                json.putOpt("value", value)
            }
        }

        json.putOpt("selected", selected)
        return json
    }

    interface Listener {
        fun didSetAnswer()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The current value is written into the slot that Creator reads as initialValue, so a restored
     * field starts with the answer it held at write time. The listener is not written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(type.name)
        dest.writeString(placeholder)
        dest.writeString(value)
        dest.writeString(linkUrl)
        dest.writeString(linkPlaceholder)
        dest.writeInt(if (selected) 1 else 0)
        dest.writeStringList(selectorOption)
        // A 0/1 flag comes before the list so that Creator can tell null from empty. After it come
        // the count and then each option in turn, which Creator reads back in the same sequence.
        if (selectorDisplayOption == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(selectorDisplayOption.size)
            for (option in selectorDisplayOption) {
                option.writeToParcel(dest, flags)
            }
        }
        dest.writeInt(if (required) 1 else 0)
        dest.writeInt(if (editable) 1 else 0)
        if (pattern == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            pattern.writeToParcel(dest, flags)
        }
    }

    class Creator : Parcelable.Creator<UserDetailsFormField> {
        override fun createFromParcel(parcel: Parcel): UserDetailsFormField {
            val id = parcel.readString()!!
            // valueOf needs the enum name written by writeToParcel, not the JSON type string, and
            // it throws on a name that is not in FieldType.
            val type = FieldType.valueOf(parcel.readString()!!)
            val placeholder = parcel.readString()
            val initialValue = parcel.readString()
            val linkUrl = parcel.readString()
            val linkPlaceholder = parcel.readString()
            val selected = parcel.readInt() != 0
            val selectorOptions = parcel.createStringArrayList()
            val selectorDisplayOptions = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val options = ArrayList<DisplayOption>(size)
                for (i in 0 until size) {
                    options.add(DisplayOption.CREATOR.createFromParcel(parcel))
                }
                options
            } else {
                null
            }
            val required = parcel.readInt() != 0
            val editable = parcel.readInt() != 0
            val pattern = if (parcel.readInt() != 0) {
                TextPattern.CREATOR.createFromParcel(parcel)
            } else {
                null
            }
            return UserDetailsFormField(
                id,
                type,
                placeholder,
                initialValue,
                linkUrl,
                linkPlaceholder,
                selected,
                selectorOptions,
                selectorDisplayOptions,
                required,
                editable,
                pattern
            )
        }

        override fun newArray(size: Int): Array<UserDetailsFormField?> {
            return arrayOfNulls(size)
        }
    }
}
