/*
 * Maps the type strings in form-field JSON to enum constants.
 */
package se.caldevio.android.kotlin.userdetails.model

enum class FieldType(val value: String) {
		TEXT("text"),
		EMAIL("email"),
		CHECKBOX("checkbox"),
		DATE("date"),
		SELECT("select"),
		RADIO("radio"),
		RADIO_MULTI("radio_multi"),
		PHONE("phone"),
		LINK_LABEL("link_label"),
		PARAGRAPH("paragraph"),
		PASSWORD("password"),
		NUMBER("number");

	companion object {

		/**
		 * Compares against each constant's value and falls back to TEXT for null or any unknown
		 * string. For example, get("radio_multi") gives RADIO_MULTI, while get("Radio") gives TEXT
		 * because the match is case sensitive.
		 */
		fun get(value: String?): FieldType {
			return when (value) {
				TEXT.value -> TEXT
				EMAIL.value -> EMAIL
				CHECKBOX.value -> CHECKBOX
				DATE.value -> DATE
				SELECT.value -> SELECT
				RADIO.value -> RADIO
				RADIO_MULTI.value -> RADIO_MULTI
				LINK_LABEL.value -> LINK_LABEL
				PARAGRAPH.value -> PARAGRAPH
				PHONE.value -> PHONE
				PASSWORD.value -> PASSWORD
				NUMBER.value -> NUMBER
				else -> TEXT
			}
		}
	}
}
