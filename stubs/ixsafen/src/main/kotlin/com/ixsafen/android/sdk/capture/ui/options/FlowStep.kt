// Stand-in for the identity-capture SDK (no registry serves it): the steps a flow can hold.
package com.ixsafen.android.sdk.capture.ui.options

enum class FlowStep {
    CAPTURE_DOCUMENT,
    CAPTURE_FACE,
}
