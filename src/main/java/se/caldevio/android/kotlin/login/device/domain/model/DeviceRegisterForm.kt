/*
 * Mutable registration form: the country code and user details come from JSON, while the phone
 * number and two-factor code start empty and are filled in by callers.
 */
package se.caldevio.android.kotlin.login.device.domain.model

import com.google.gson.JsonObject

import org.json.JSONObject

import se.caldevio.android.kotlin.userdetails.model.UserDetailsForm

class DeviceRegisterForm(defaultCountryCode: String, var userDetailsForm: UserDetailsForm?){

    var countryCode: String = defaultCountryCode
    var phoneNumber: String = ""
    var twoFactorCode: String = ""
    companion object{

        /**
         * Null input gives null. Otherwise the Gson user details object is turned into text and
         * parsed again as an org.json JSONObject for UserDetailsForm.from.
         */
        fun from(jsonObject: JsonObject?): DeviceRegisterForm? {
            if(jsonObject == null){
                return null
            }

            return DeviceRegisterForm(
                jsonObject.get("default_country_code").asString,
                UserDetailsForm.from(JSONObject(jsonObject.get("user_details_form").asJsonObject.toString())))
        }
    }

}
