// Stand-in for the identity-capture SDK (no registry serves it): whether a document chip is read.
package com.ixsafen.android.sdk.capture.model

sealed class NFCOptions {
    object Disabled : NFCOptions()
}
