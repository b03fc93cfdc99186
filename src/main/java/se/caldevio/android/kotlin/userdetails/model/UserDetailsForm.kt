/*
 * Models a user-details form parsed from JSON. from() reads the header strings and fields, and
 * yields null when the fields cannot be parsed. Setting listener makes the form the listener of
 * every field, so a field answer calls didSetAnswer, which forwards didUpdate to the form's own
 * listener. ready() checks the required fields, and asJson() sends the id and each field's JSON
 * back. The Parcelable methods write and read the members in one fixed order.
 */
package se.caldevio.android.kotlin.userdetails.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONArray
import org.json.JSONObject
import se.caldevio.android.kotlin.util.string

class UserDetailsForm internal constructor(
	val id: String?,
	val title: String?,
	val subtitle: String?,
	val attributedTitle: String?,
	val attributedSubtitle: String?,
	val fields: List<UserDetailsFormField>) : Parcelable, UserDetailsFormField.Listener {

	companion object {

		fun from(jsonObject: JSONObject?): UserDetailsForm? {
			if (jsonObject == null) {
				return null
			}
			// fetch the strings using string extension function
			val id = jsonObject.string("id")
			val title = jsonObject.string("title")
			val subtitle = jsonObject.string("subtitle")
			val attributedTitle = jsonObject.string("attributed_title")
			val attributedSubtitle = jsonObject.string("attributed_subtitle")
			// deserialize the fields
			val fields = UserDetailsFormField.from(jsonObject.optJSONArray("fields"))

			// If UserDetailsFormField.from returns null, no form is built and from() returns null.
			return fields?.let { _ ->
				UserDetailsForm(id, title, subtitle, attributedTitle, attributedSubtitle, fields)
			}
		}

		@JvmField val CREATOR: Parcelable.Creator<UserDetailsForm> = Creator()
	}

	interface Listener {
		fun didUpdate()
	}

	var listener: UserDetailsForm.Listener? = null
		set(value) {
			// A non-null listener hooks every field to this form. A null one unhooks them all, so
			// fields stop calling back into it.
			if (value != null) {
				this.setupListeners()
			} else {
				this.clearListeners()
			}
			field = value
		}

	private fun setupListeners() {
		fields.forEach { field ->
			field.listener = this
		}
	}

	private fun clearListeners() {
		fields.forEach { field ->
			field.listener = null
		}
	}

	// if the form is in 'ready' state (if all required fields are answered)
	fun ready(): Boolean {
		val requiredFields = fields.filter { field ->
			field.required
		}
		// A form with no required fields always counts as ready.
		return if (requiredFields.isEmpty()) {
			true
		}
		else {
			requiredFields.all {it.isAnswered()}
		}
	}

	fun asJson(): JSONObject {
		return JSONObject().also {
			it.putOpt("id", id)
			it.put("fields", JSONArray().also { jsonArray ->
				fields.forEach { field ->
					jsonArray.put(field.asJson())
				}
			})
		}
	}

	fun select(field: UserDetailsFormField) {
		// RADIO_MULTI fields toggle, and every other type is always selected. For example, tapping
		// an already selected RADIO_MULTI gives false, while tapping a selected RADIO gives true.
		val selected = field.type != FieldType.RADIO_MULTI || !field.selected
		// Clears the selection on every field that shares the tapped field's id, so the chosen
		// field is the only one set afterwards.
		fields.filter { iteratedField ->
			iteratedField.id == field.id
		}.also { it.forEach { it.selected = false } }
		field.selected = selected
		this.didSetAnswer()
	}

	override fun didSetAnswer() {
		listener?.apply { didUpdate() }
	}

	override fun describeContents(): Int = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(id)
		dest.writeString(title)
		dest.writeString(subtitle)
		dest.writeString(attributedTitle)
		dest.writeString(attributedSubtitle)
		// The count is written ahead of the fields so that Creator knows how many parcelables to
		// read.
		dest.writeInt(fields.size)

		fields.forEach {
			dest.writeParcelable(it, flags)
		}
	}

	class Creator : Parcelable.Creator<UserDetailsForm> {
		override fun createFromParcel(parcel: Parcel): UserDetailsForm {

			val id = parcel.readString()
			val title = parcel.readString()
			val subtitle = parcel.readString()
			val attributedTitle = parcel.readString()
			val attributedSubtitle = parcel.readString()
			val fieldsCount = parcel.readInt()
			val fields = mutableListOf<UserDetailsFormField>()

			for(i in 0 until fieldsCount) {
				// Resolves each field's Parcelable class through this class's loader, reading
				// exactly fieldsCount entries.
				fields.add(parcel.readParcelable(UserDetailsForm::class.java.classLoader))
			}

			return UserDetailsForm(id, title, subtitle, attributedTitle, attributedSubtitle, fields)
		}

		override fun newArray(size: Int): Array<UserDetailsForm?> {
			return arrayOfNulls(size)
		}
	}
}
