@file:JvmName("ToolbarUtilKt")

package se.caldevio.android.kotlin.util

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import se.caldevio.android.kotlin.dynamicbranding.AppFont

/*
 * Sets the title and reapplies the app font to the toolbar's text views.
 */
fun Toolbar.mediumTitle(title: String?) {
    setTitle(title)
    // Runs after setTitle, which can create the title view.
    fixToolbarTypeface()
}

fun Toolbar.fixToolbarTypeface() {
    val font = AppFont(context)

    // Only direct TextView children are changed; nested views keep their typeface.
    for (i in 0 until childCount) {
        (getChildAt(i) as? TextView)?.typeface = font.regular
    }
}
