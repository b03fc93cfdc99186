// Stand-in for the identity-capture SDK (no registry serves it): hands out the client.
package com.ixsafen.android.sdk.capture

import android.content.Context

class IxsafenFactory private constructor(val client: Ixsafen) {

    companion object {
        @JvmStatic
        fun create(context: Context) = IxsafenFactory(IxsafenClient(context))
    }
}
