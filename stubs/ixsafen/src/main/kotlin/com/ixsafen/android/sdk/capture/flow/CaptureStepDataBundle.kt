// Stand-in for the identity-capture SDK (no registry serves it): the data that goes with one capture
// step; the app keeps it in a Parcelable, so it is Serializable.
package com.ixsafen.android.sdk.capture.flow

import com.ixsafen.android.sdk.capture.ui.options.FlowStep

class CaptureStepDataBundle(val step: FlowStep) : java.io.Serializable
