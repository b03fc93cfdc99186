package se.caldevio.android.kotlin.util

import androidx.core.content.FileProvider

/**
 * Pdf Content Provider
 */

class PdfProvider : FileProvider()
