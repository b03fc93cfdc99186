/*
 * Describes a top-right button: an optional image and title, plus its navigation.
 */
package se.caldevio.android.kotlin.flex.models

import se.caldevio.android.kotlin.screen.model.RemoteImage

data class FlexTopRightButton(
    val image: RemoteImage?,
    val title: String?,
    val navigation: FlexNavigation
)
