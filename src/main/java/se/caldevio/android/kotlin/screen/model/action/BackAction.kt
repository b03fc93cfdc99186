/*
 * Action carrying only the common closeable flag and optional tracking event, identified by its
 * "back" type label.
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

data class BackAction(override val closeable: Boolean = false,
                      override val snowplowTracker: CustomStructuredEvent? = null) : TypeValueAction() {
  override val type: String get() = TYPE

  companion object {
    const val TYPE = "back"
  }
}
