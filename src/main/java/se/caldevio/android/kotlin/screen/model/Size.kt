/*
 * Holds a height and width in dp or px, and can turn dp values into pixels.
 */
package se.caldevio.android.kotlin.screen.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import se.caldevio.android.kotlin.util.DpUtil

data class Size(
    val height: Int = 0,
    val width: Int = 0,
    val unit: Unit = Unit.DP
) {
    enum class Unit {
        @SerializedName("dp")
        DP,
        @SerializedName("px")
        PX,
    }

    /**
     * A PX size comes back as the same instance; a DP size becomes a new PX Size with both sides
     * converted by DpUtil.
     */
    fun toPx(context: Context): Size = when (unit) {
        Unit.PX -> this
        Unit.DP -> Size(
            height = DpUtil.pxFromDp(context, height),
            width = DpUtil.pxFromDp(context, width),
            unit = Unit.PX
        )
    }
}
