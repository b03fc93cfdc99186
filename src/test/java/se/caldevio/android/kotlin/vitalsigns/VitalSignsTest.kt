/*
 * Checks that starting the app for a returning user sends exactly one vital-signs report. The
 * route records each JSON body, and the report must hold battery, permissions, network and
 * accessibility objects, with a battery level of 80.
 */
package se.caldevio.android.kotlin.vitalsigns

import com.google.gson.JsonObject
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import se.caldevio.android.AppTest
import se.caldevio.android.kotlin.activity.MainActivity
import se.caldevio.backend.Backend.Answer

class VitalSignsTest : AppTest() {

    @Test
    fun theMainScreenReportsTheDevicesVitalSigns() {
        val reports = CopyOnWriteArrayList<JsonObject>()
        backend.route("POST /api/view/vital_signs") { call -> reports.add(call.body); Answer.ok(JsonObject()) }
        returningUser()
        host.start()
        assertEquals(MainActivity::class.java, host.top?.javaClass)
        // single() also fails if the start sent more than one report.
        val report = reports.single()
        assertTrue(report.toString(), listOf("battery", "permissions", "network", "accessibility").all { report.get(it)?.isJsonObject == true })
        // A delta of 0.0 demands a level of exactly 80.
        assertEquals(80.0, report.getAsJsonObject("battery").get("level").asDouble, 0.0)
    }
}
