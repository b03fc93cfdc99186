/*
 * Holds an optional title and message plus ordered items, each pairing a label, a destructive flag
 * and a nested action.
 */
package se.caldevio.android.kotlin.screen.model.action

data class ActionList(val title: String?,
                      val message: String?,
                      val actions: List<ActionListItem>) {

  data class ActionListItem(val title: String,
                            val isDestructive: Boolean,
                            val action: Action)
}
