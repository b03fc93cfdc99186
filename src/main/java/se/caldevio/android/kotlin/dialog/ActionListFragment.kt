/*
 * Shows an ActionList as an alert dialog fragment. The show helper serializes Args to JSON in the
 * fragment's arguments and sets the parent callback. onCreateDialog then parses that JSON back
 * lazily and builds one of two layouts: up to three buttons when a message exists, or a tappable
 * item list when it does not. Each choice passes its action to parent.
 */
package se.caldevio.android.kotlin.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.screen.model.action.ActionList

private const val VIEW_PARAMS = "VIEW_PARAMS"

class ActionListFragment : BaseActionDialog() {

  /**
   * Null when there is no arguments bundle or no VIEW_PARAMS string in it.
   */
  private val args: Companion.Args? by lazy {
    Companion.Args.fromArgs(arguments)
  }

  override fun onCreateDialog(
    savedInstanceState: Bundle?
  ): Dialog {
    // A failure still has to return a Dialog, so onError supplies an empty one.
    if (args == null) {
      return onError("ActionList missing value.")
    }

    val actions = args?.let {
      it.actionList
    } ?: return onError("Failed to create ActionList from $args")

    val builder = AlertDialog.Builder(activity)
      .setTitle(actions.title)
    // With a message, the actions become buttons in order: positive, negative, neutral. For
    // example, two actions give a positive and a negative button. Any action past the third is not
    // shown.
    if (actions.message != null) {
      builder.setMessage(actions.message)
      if (actions.actions.size > 0) {
        builder.setPositiveButton(actions.actions[0].title) { _, _ ->
          parent?.handleDialogAction(actions.actions[0].action)
        }
      }
      if (actions.actions.size > 1) {
        builder.setNegativeButton(actions.actions[1].title) { _, _ ->
          parent?.handleDialogAction(actions.actions[1].action)
        }
      }
      if (actions.actions.size > 2) {
        builder.setNeutralButton(actions.actions[2].title) { _, _ ->
          parent?.handleDialogAction(actions.actions[2].action)
        }
      }
    } else {
      // Without a message, each action becomes a list item, and the tapped index selects the
      // action to send. Taps do nothing while parent is null.
      builder.setItems(
        actions.actions.map { it.title }.toTypedArray()
      ) { _, i ->
        val item = actions.actions[i]
        parent?.handleDialogAction(item.action)
      }.create()
    }

    return builder.create()
  }

  /**
   * Logs the reason remotely under the "action_list" tag and returns a blank dialog.
   */
  private fun onError(message: String): Dialog {
    RemoteLog.e(TAG, message)
    return AlertDialog.Builder(activity)
      .create()
  }

  companion object {

    private const val TAG = "action_list"

    fun show(
      activity: Activity?,
      parentz: BaseActionDialog.DialogParent,
      args: Args
    ) {
      // Only an AppCompatActivity can host the dialog; otherwise ignore
      val fragAct: AppCompatActivity = (activity as? AppCompatActivity) ?: return
      val dialog = ActionListFragment()
      val bundle = Bundle()
      // Args travel as a JSON string under VIEW_PARAMS, and fromArgs reads them back.
      bundle.putString(VIEW_PARAMS, args.toJsonString())
      dialog.arguments = bundle
      // The parent is set on the instance directly and is not stored in the bundle.
      dialog.parent = parentz
      dialog.show(fragAct.supportFragmentManager, TAG)
    }

    data class Args(
      val resource: String,
      val actionList: ActionList?
    ) {
      companion object {
        fun fromArgs(arguments: Bundle?): Args? {
          return arguments?.let {
            val jsonString = it.getString(VIEW_PARAMS, null)
            jsonString?.let { fromJsonString(jsonString) }
          }
        }

        fun fromJsonString(jsonString: String): Args {
          return GsonInstance.default.fromJson(
            jsonString,
            Args::class.java
          )
        }
      }

      fun toJsonString(): String {
        return GsonInstance.default.toJson(this)
      }
    }
  }
}
