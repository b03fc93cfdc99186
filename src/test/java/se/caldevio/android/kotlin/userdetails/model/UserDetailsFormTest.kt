/*
 * Checks a UserDetailsForm built from JSON: which entries it keeps, when ready() holds, how
 * select() treats radio and radio_multi groups, how asJson() types the answers, and that a field
 * survives a Parcel round trip. JUnit builds a new instance for each test method, so each test
 * starts from the unanswered form in the field initializer.
 */
package se.caldevio.android.kotlin.userdetails.model

import android.os.Parcel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import se.caldevio.android.AppTest

@RunWith(AppTest.NewProcess::class)
class UserDetailsFormTest {

    /**
     * Nine entries, of which the last two lack a type or an id, so seven fields remain. contact
     * and topics each reuse one id with different values, forming groups, and email starts
     * selected.
     */
    private val form = UserDetailsForm.from(JSONObject("""{"id": "f", "fields": [
        {"id": "name", "type": "text", "required": true},
        {"id": "terms", "type": "checkbox", "required": true},
        {"id": "contact", "type": "radio", "value": "email", "selected": true},
        {"id": "contact", "type": "radio", "value": "sms"},
        {"id": "consent", "type": "radio", "value": "true"},
        {"id": "topics", "type": "radio_multi", "value": "care"},
        {"id": "topics", "type": "radio_multi", "value": "app"},
        {"id": "no type"}, {"type": "text"}]}"""))!!

    /**
     * Matches by id, and also by value where a group shares the id; first throws when nothing
     * matches.
     */
    private fun field(id: String, value: String? = null) = form.fields.first { it.id == id && (value == null || it.value == value) }

    @Test
    fun readyNeedsEveryRequiredFieldAnsweredAndACheckboxOnlyCountsWhenTrue() {
        assertEquals("entries without an id or a type are left out", 7, form.fields.size)
        assertFalse(form.ready())
        field("name").value = "Erik"
        // The checkbox is tried with false, True and true, and only the exact lowercase true lets
        // ready() pass, so the check is case-sensitive.
        field("terms").value = "false"
        assertFalse(form.ready())
        field("terms").value = "True"
        assertFalse(form.ready())
        field("terms").value = "true"
        assertTrue(form.ready())
        // An empty string counts as unanswered, so the form is no longer ready.
        field("name").value = ""
        assertFalse(form.ready())
    }

    @Test
    fun aRadioSelectsOneOfItsGroupARadioMultiTogglesAndTheAnswersGoOutTyped() {
        form.select(field("contact", "sms"))
        assertFalse(field("contact", "email").selected)
        assertTrue(field("contact", "sms").selected)
        // Selecting the radio that is already selected leaves it on rather than toggling it.
        form.select(field("contact", "sms"))
        assertTrue("a radio stays selected", field("contact", "sms").selected)
        form.select(field("topics", "care"))
        form.select(field("topics", "app"))
        // After care then app, care is off, and a second tap on app clears it too: a radio_multi
        // group keeps at most one selection and may keep none.
        assertFalse(field("topics", "care").selected)
        form.select(field("topics", "app"))
        assertFalse("a radio_multi toggles", field("topics", "app").selected)

        // Indexes follow the kept fields' order: 1 is terms, never answered here and sent as
        // boolean false; 3 is contact sms, kept as a string; 4 is consent, whose text true goes
        // out as boolean true.
        val sent = form.asJson().getJSONArray("fields")
        assertEquals(false, sent.getJSONObject(1).get("value"))
        assertEquals("sms", sent.getJSONObject(3).get("value"))
        assertEquals(true, sent.getJSONObject(4).get("value"))
        assertEquals(true, sent.getJSONObject(3).get("selected"))
    }

    @Test
    fun aParcelledFieldKeepsTheEnteredAnswer() {
        field("name").value = "Erik"
        val parcel = Parcel.obtain()
        field("name").writeToParcel(parcel, 0)
        // Rewinds the parcel so createFromParcel reads from the start of what writeToParcel wrote.
        parcel.setDataPosition(0)
        assertEquals("Erik", UserDetailsFormField.CREATOR.createFromParcel(parcel).value)
        parcel.recycle()
    }
}
