package se.caldevio.android.kotlin.common.utils

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

fun TextView.setSanitisedImeOptions(imeAction: Int) {
  // Next becomes None when no focusable view lies below.
  val newImeOptions = if (imeAction == EditorInfo.IME_ACTION_NEXT
      && focusSearch(View.FOCUS_DOWN)?.isFocusable != true){
    EditorInfo.IME_ACTION_NONE
  } else {
    imeAction
  }
  imeOptions = newImeOptions
}

/**
 * A workaround for a TextView crash on key up when an IME-action of Next is pressed
 * before the next view can handle it: focus is moved to the next view directly.
 */
fun TextView.workaroundOnKeyUpCrash(){
  this.setOnEditorActionListener { view, i, _ ->
    if (i == EditorInfo.IME_ACTION_NEXT) {
      // Consumes the action only if focus could not move; a null search result leaves it
      // unhandled.
      view?.focusSearch(View.FOCUS_DOWN)?.requestFocus(View.FOCUS_FORWARD) == false
    } else {
      false
    }
  }
}
