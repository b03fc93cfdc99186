/*
 * Holds the diameter, background and highlight colors, icon and icon size of a round map button,
 * with no behavior.
 */
package se.caldevio.android.kotlin.common.model

import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.screen.model.Size

data class MapCircularButton(
    val diameter: Int,
    val backgroundColor: DynamicColor,
    val highlightColor: DynamicColor,
    val icon: RemoteImage,
    val iconSize: Size,
)
