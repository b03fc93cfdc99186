/*
 * Holds the sizes, colors, corner radius and content for drawing a user portrait.
 */
package se.caldevio.android.kotlin.screen.model

import androidx.annotation.Keep
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText

/**
 * Only image has a default, so every other field must be passed, even as null.
 */
@Keep
data class UserPortrait(
    val width: Int,
    val height: Int,
    val bgColor: Int?,
    val circleColor: Int?,
    val image: RemoteImage? = null,
    val text: XMLAttributedText?,
    val cornerRadius: Double,
)
