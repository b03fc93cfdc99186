// Stand-in for the identity-capture SDK (no registry serves it): a failed capture flow.
package com.ixsafen.android.sdk.capture.errors

class IxsafenException(message: String) : Exception(message)
