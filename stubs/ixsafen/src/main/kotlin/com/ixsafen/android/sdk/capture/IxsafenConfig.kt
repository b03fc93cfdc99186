// Stand-in for the identity-capture SDK (no registry serves it): the flow configuration.
package com.ixsafen.android.sdk.capture

import android.content.Context
import com.ixsafen.android.sdk.capture.model.NFCOptions
import com.ixsafen.android.sdk.capture.ui.options.FlowStep

class IxsafenConfig private constructor(
    internal val sdkToken: String?,
    internal val flowSteps: Array<FlowStep>,
    internal val nfcOptions: NFCOptions,
) {

    class Builder internal constructor() {
        private var sdkToken: String? = null
        private var flowSteps: Array<FlowStep> = emptyArray()
        private var nfcOptions: NFCOptions = NFCOptions.Disabled

        fun withSDKToken(token: String) = apply { sdkToken = token }

        fun withCustomFlow(steps: Array<FlowStep>) = apply { flowSteps = steps }

        fun withNFC(options: NFCOptions) = apply { nfcOptions = options }

        fun build() = IxsafenConfig(sdkToken, flowSteps, nfcOptions)
    }

    companion object {
        @JvmStatic
        fun builder(context: Context) = Builder()
    }
}
