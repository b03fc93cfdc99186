/*
 * Stand-in for the phone's connectivity service where Robolectric's leaves a part out: on a phone, a default-network
 * callback that an app registers hears at once of the network that is up (onAvailable); Robolectric's
 * ShadowConnectivityManager, whose records this keeps, only stores the callback. The YouTube player core waits for that
 * call before it loads its page. Registered for every test in src/test/resources/robolectric.properties.
 */
package se.caldevio.device;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

@Implements(ConnectivityManager.class)
public class ShadowPhoneConnectivityManager extends ShadowConnectivityManager {

    @Implementation
    @Override
    protected void registerDefaultNetworkCallback(ConnectivityManager.NetworkCallback callback) {
        super.registerDefaultNetworkCallback(callback);
        Network network = getActiveNetwork();
        if (network != null) new Handler(Looper.getMainLooper()).post(() -> callback.onAvailable(network));
    }
}
