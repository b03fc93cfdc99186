/*
 * Lists completion kinds that Gson maps from lowercase JSON strings via SerializedName.
 */
package se.caldevio.android.kotlin.screen.model.action

import com.google.gson.annotations.SerializedName

enum class CompletionType {
    @SerializedName("reload")
    RELOAD,
    @SerializedName("finish")
    FINISH,
    @SerializedName("relaunch")
    RELAUNCH,
    @SerializedName("action")
    ACTION
}
