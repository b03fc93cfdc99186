/*
 * Names the diff animation styles, which Gson reads and writes as the lowercase SerializedName
 * strings.
 */
package se.caldevio.android.kotlin.screen.model

import com.google.gson.annotations.SerializedName

enum class DiffAnimation {
    @SerializedName("by_item")
    BY_ITEM,
    @SerializedName("cross_fade")
    CROSS_FADE,
    @SerializedName("none")
    NONE,
    @SerializedName("reload_items")
    RELOAD_ITEMS
}
