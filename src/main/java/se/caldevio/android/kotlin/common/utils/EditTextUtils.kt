package se.caldevio.android.kotlin.common.utils

import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import se.caldevio.android.kotlin.helpers.LogHelper

/**
 * Allow Kotlin-style method of setting a field after a text change.
 */
inline fun EditText.afterTextChanged(crossinline afterText: (String) -> Unit) {
  this.addTextChangedListener(object : TextWatcher {
    override fun afterTextChanged(s: Editable?) { afterText(s.toString()) }
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
  })
}

/**
 * Cursor tinting approach for editor which works on api < 29.
 */
fun EditText.setCursorColor(@ColorInt color: Int) {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
    // mutate() keeps the tint from reaching other views that share this drawable's state.
    textCursorDrawable?.mutate()?.setTint(color)
  } else {
    try {
      // Below API 29 there is no public cursor drawable setter, so the resource id is read from
      // TextView by reflection.
      val mCursorDrawableResField = TextView::class.java.getDeclaredField("mCursorDrawableRes")
      mCursorDrawableResField.isAccessible = true
      val mCursorDrawableRes = mCursorDrawableResField.getInt(this)
      val mEditorField = TextView::class.java.getDeclaredField("mEditor")
      mEditorField.isAccessible = true
      val mEditor = mEditorField.get(this)
      val drawable = ContextCompat.getDrawable(this.context, mCursorDrawableRes)
      drawable?.setTint(color)
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // On API 28 the editor holds a single cursor drawable.
        val mDrawableForCursorField = mEditor!!.javaClass.getDeclaredField("mDrawableForCursor")
        mDrawableForCursorField.isAccessible = true
        mDrawableForCursorField.set(mEditor, drawable)
      } else {
        // Below API 28 the editor field expects a two-element array; both slots get the same tinted drawable.
        val drawables = arrayOfNulls<Drawable>(2)
        drawables[0] = drawable
        drawables[1] = drawable
        val mCursorDrawableField = mEditor!!.javaClass.getDeclaredField("mCursorDrawable")
        mCursorDrawableField.isAccessible = true
        mCursorDrawableField.set(mEditor, drawables)
      }
    } catch (e: Exception) {
      LogHelper.w("EditTextUtils", null, e)
    }
  }
}

fun EditText.clearText() {
  setText("")
}
