// Stand-in for the identity-capture SDK (no registry serves it): why the user left the flow.
package com.ixsafen.android.sdk.capture

enum class ExitCode {
    USER_CANCELED,
}
