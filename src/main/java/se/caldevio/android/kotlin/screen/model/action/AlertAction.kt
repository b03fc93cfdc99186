/*
 * Alert with a title, a message, an image and items laid out vertically or horizontally. Each item
 * runs its own nested Action and may have an optional style.
 */
package se.caldevio.android.kotlin.screen.model.action

import com.google.gson.annotations.SerializedName

import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

data class AlertAction(override val closeable: Boolean = false,
                       override val snowplowTracker: CustomStructuredEvent? = null,
                       override val data: Data = emptyData) : Action() {
  /**
   * This must keep matching the "icon_alert" label registered in Action.gsonFactory.
   */
  override val type: String get() = TYPE

  data class Data(val title: String,
                  val message: String,
                  val image: RemoteImage,
                  val orientation: Orientation,
                  val items: List<Item>)

  /**
   * Style is nullable, so an item may arrive with no style.
   */
  data class Item(val title: String,
                  val action: Action,
                  val style: Style?) {
    /**
     * SerializedName maps lowercase JSON strings to these constants, so "cancel" becomes CANCEL.
     */
    enum class Style {
      @SerializedName("normal")
      NORMAL,
      @SerializedName("link")
      LINK,
      @SerializedName("close")
      CLOSE,
      @SerializedName("cancel")
      CANCEL;
    }
  }

  enum class Orientation {
    @SerializedName("vertical")
    VERTICAL,
    @SerializedName("horizontal")
    HORIZONTAL
  }

  companion object {
    const val TYPE = "icon_alert"
    /**
     * This is the default when no data is passed: empty strings, a default RemoteImage, VERTICAL
     * layout and no items.
     */
    val emptyData = Data(title = "", message = "", image = RemoteImage(), orientation = Orientation.VERTICAL, items = emptyList())
  }
}
