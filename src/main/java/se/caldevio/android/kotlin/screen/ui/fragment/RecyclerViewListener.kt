/*
 * Single no-argument callback for a list's scroll-drag event.
 */
package se.caldevio.android.kotlin.screen.ui.fragment

interface RecyclerViewListener {
    fun onScrollDragging()
}
