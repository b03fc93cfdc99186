/*
 * Primary action drawn as a navigation button that carries only a title.
 */
package se.caldevio.android.kotlin.flow.steps

class PrimaryActionNavigationButton(val title: String) : PrimaryActionStyle()
