/*
 * Receives a toolbar colour change, where null is also allowed.
 */
package se.caldevio.android.kotlin.common.ui

import androidx.annotation.ColorInt

interface ToolbarStyleListener {
    fun setToolbarColor(@ColorInt color: Int?)
}
