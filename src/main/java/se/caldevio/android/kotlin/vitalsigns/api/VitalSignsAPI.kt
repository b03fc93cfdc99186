/*
 * Posts a vital-signs snapshot as the request body, with empty success and failure callbacks.
 */
package se.caldevio.android.kotlin.vitalsigns.api

import se.caldevio.android.kotlin.api.HTTP
import se.caldevio.android.kotlin.vitalsigns.controller.VitalSigns

class VitalSignsAPI {
    fun create(vitalSign: VitalSigns.Data) {
        HTTP.post("/api/view/vital_signs")
            .body(vitalSign)
            .request({}, {})
    }
}
