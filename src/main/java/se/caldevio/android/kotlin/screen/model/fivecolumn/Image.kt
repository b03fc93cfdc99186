/*
 * Describes an image column as immutable data with no behaviour; only the image and a zero-by-zero
 * size get non-null defaults, and the other settings stay null unless given.
 */
package se.caldevio.android.kotlin.screen.model.fivecolumn

import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.screen.model.ScaleTypeWrapper
import se.caldevio.android.kotlin.screen.model.Size
import se.caldevio.android.kotlin.screen.model.action.Action

data class Image(
    val image: RemoteImage = RemoteImage(),
    val size: Size = Size(0, 0),
    val action: Action? = null,
    val cornerRadius: Float? = null,
    val scaleType: ScaleTypeWrapper? = null,
    val badge: Badge? = null
) : ColumnContent()
