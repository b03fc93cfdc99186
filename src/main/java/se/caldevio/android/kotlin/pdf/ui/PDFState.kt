package se.caldevio.android.kotlin.pdf.ui

import java.io.InputStream
import se.caldevio.android.kotlin.event.StateEvent

/**
 * A step of loading a PDF; on SUCCESS, stream holds the decrypted document.
 */
class PDFState(state: StateEvent.State, val stream: InputStream? = null) : StateEvent(state)
