/*
 * Posts the given Gson JsonObject to the device login endpoint and hands either the parsed
 * JsonObject reply to success or an APIError to error.
 */
package se.caldevio.android.kotlin.login.device.api

import com.google.gson.JsonObject
import se.caldevio.android.kotlin.api.HTTP
import se.caldevio.android.kotlin.api.model.APIError

class DeviceLoginAPI {

    fun postProperties(
        json: JsonObject,
        success: (json: JsonObject) -> Unit,
        error: (error: APIError) -> Unit
    ) {
        HTTP.post("/api/view/login/device")
            .body(json)
            .request(JsonObject::class.java, { success(it) }, { error(it) })
    }
}
