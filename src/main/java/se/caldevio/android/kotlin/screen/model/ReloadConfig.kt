/*
 * Holds the settings for reloading a screen, two of which are nullable.
 */
package se.caldevio.android.kotlin.screen.model

import com.google.gson.annotations.SerializedName

data class ReloadConfig(
    val shouldReloadOnShow: Boolean,
    val preserveHiddenIds: PreserveMode,
    val silent: Boolean,
    val pullToRefresh: Boolean?,
    val autoReloadIntervalMillis: Int?
) {
    /**
     * Gson reads and writes these constants as the lowercase strings given in SerializedName.
     */
    enum class PreserveMode {
        @SerializedName("keep") KEEP,
        @SerializedName("merge") MERGE,
        @SerializedName("replace") REPLACE,
    }
}
