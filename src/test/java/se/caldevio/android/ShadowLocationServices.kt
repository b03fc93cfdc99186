package se.caldevio.android

import android.content.Context
import android.location.LocationManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Google Play services' fused location provider, which the host has not (the Play services app is not on it): the
 * client the app gets answers its last location with the phone's own coarse (network) location, as the phone's
 * location manager holds it (host step location:<lat>,<lng>). Only getLastLocation, the member the app calls.
 */
@Implements(LocationServices::class)
class ShadowLocationServices {
    companion object {
        /** How many times the app asked for the last location. */
        var asked = 0

        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
            Proxy.newProxyInstance(FusedLocationProviderClient::class.java.classLoader, arrayOf(FusedLocationProviderClient::class.java)) { _, method, _ ->
                check(method.name == "getLastLocation") { "the fused location stand-in has no ${method.name}" }
                asked++
                Tasks.forResult(context.getSystemService(LocationManager::class.java).getLastKnownLocation(LocationManager.NETWORK_PROVIDER))
            } as FusedLocationProviderClient
    }
}
