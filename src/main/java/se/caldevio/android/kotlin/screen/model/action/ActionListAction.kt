/*
 * Action whose payload is an ActionList. Building it without data gives the shared
 * emptyActionList, which has a null title, a null message and no items.
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

data class ActionListAction(override val closeable: Boolean = false,
                            override val snowplowTracker: CustomStructuredEvent? = null,
                            override val data: ActionList = emptyActionList) : Action() {
  /**
   * Returns the same "action_list" label used in Action.gsonFactory.
   */
  override val type: String
    get() = TYPE

  companion object {
    const val TYPE = "action_list"

    val emptyActionList: ActionList = ActionList(title = null, message = null, actions = emptyList())
  }
}
