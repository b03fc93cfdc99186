/*
 * Plain data for one image: id, URL and Action, all nullable.
 */
package se.caldevio.android.kotlin.screen.model

import se.caldevio.android.kotlin.screen.model.action.Action

data class Image(
    val id: String? = null,
    val action: Action? = null,
    val url: String? = null
)
