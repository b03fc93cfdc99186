/*
 * Three states that Gson maps from lowercase JSON strings, such as offline_mode.
 */
package se.caldevio.android.kotlin.config

import com.google.gson.annotations.SerializedName

enum class AdjustState{
  @SerializedName("enabled")
  ENABLED(),
  @SerializedName("disabled")
  DISABLED(),
  @SerializedName("offline_mode")
  OFFLINE_MODE()
}
