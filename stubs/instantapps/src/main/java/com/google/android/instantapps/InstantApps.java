/*
 * Stand-in for Google's Instant Apps library, which no registry here serves: only the member Stripe's SDK calls.
 * Whether the app runs as an instant app is the package manager's answer (API 26 and later).
 */
package com.google.android.instantapps;

import android.content.Context;

public final class InstantApps {

    private InstantApps() {
    }

    public static boolean isInstantApp(Context context) {
        return context.getPackageManager().isInstantApp();
    }
}
