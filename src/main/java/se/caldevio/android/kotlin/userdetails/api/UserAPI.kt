/*
 * Wraps three insurance-code endpoints of HTTP.get in callbacks. Validate and submit put the code
 * into the path and report success as true. The fetch hands the response body to success as a
 * String. Errors pass straight through as APIError.
 */
package se.caldevio.android.kotlin.userdetails.api

import se.caldevio.android.kotlin.api.HTTP
import se.caldevio.android.kotlin.api.model.APIError

class UserAPI {

	companion object {

		fun validateInsuranceNumber(code: String?, success: (Boolean) -> Unit, error: (APIError) -> Unit) {
			HTTP.get("/api/user/insurancecode/validate/$code").request({
				success(true)
			}, {
				error(it)
			})
		}

		fun getInsuranceCode(success: (String) -> Unit, error: (APIError) -> Unit) {
			HTTP.get("/api/user/insurancecode").request(String::class.java, {
				success(it)
			}, {
				error(it)
			})
		}

		fun submitInsuranceNumber(code: String?, success: (Boolean) -> Unit, error: (APIError) -> Unit) {
			HTTP.get("/api/user/insurancecode/submit/$code").request({
				success(true)
			}, {
				error(it)
			})
		}
	}
}
