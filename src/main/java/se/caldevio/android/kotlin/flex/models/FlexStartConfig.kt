/*
 * Bundles the navigation to start with and an optional progress map and top-right button.
 */
package se.caldevio.android.kotlin.flex.models

data class FlexStartConfig(
    val navigation: FlexNavigation,
    val progressMap: FlexProgressMap?,
    val topRightButton: FlexTopRightButton?
)
