// Stand-in for the identity-capture SDK (no registry serves it): the result of a completed flow.
// The captures themselves stay with the identity service; the app only learns that the flow ended.
package com.ixsafen.android.sdk.capture.upload

class Captures internal constructor()
