package se.caldevio.android.kotlin.screen.model.fivecolumn

import com.google.gson.annotations.SerializedName

/**
 * How a side column's content sits against the center column.
 */
enum class VerticalAlignment {
    @SerializedName("center") CENTER,
    @SerializedName("top") TOP,
    @SerializedName("bottom") BOTTOM,
    @SerializedName("fill") FILL
}
