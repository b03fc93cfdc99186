/*
 * Stand-in for the phone under Robolectric, set up before each test's application is created
 * (a Robolectric TestEnvironmentLifecyclePlugin, found through META-INF/services): the
 * "AndroidKeyStore" provider, emptied (a fresh device), and device-like Build values in place of
 * Robolectric's "robolectric" ones, so the app's environment checks see a phone. Those values are
 * set through the sandbox's own ShadowBuild (the test thread's context class loader).
 */
package se.caldevio.device;

import java.security.Security;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

public final class DevicePlugin implements TestEnvironmentLifecyclePlugin {

    /** ShadowBuild setter suffix and value: a phone with a release build. */
    private static final String[][] BUILD = {
        {"Brand", "google"}, {"Manufacturer", "Google"}, {"Model", "Pixel 7"}, {"Device", "panther"},
        {"Product", "panther"}, {"Board", "panther"}, {"Hardware", "panther"}, {"Id", "AP4A.250105.002"},
        {"Tags", "release-keys"}, {"Type", "user"},
        {"Fingerprint", "google/panther/panther:15/AP4A.250105.002/12701944:user/release-keys"},
    };

    @Override
    public void onSetupApplicationState() {
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new AndroidKeyStoreProvider());
        AndroidKeyStoreProvider.forgetKeys();
        try {
            Class<?> shadowBuild = Class.forName("org.robolectric.shadows.ShadowBuild", true,
                Thread.currentThread().getContextClassLoader());
            for (String[] v : BUILD) shadowBuild.getMethod("set" + v[0], String.class).invoke(null, v[1]);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot set Build values", e);
        }
    }
}
