/*
 * A contract for screens that expose a next button, its title and a primary action.
 */
package se.caldevio.android.kotlin.activity

interface NavigationFragment {
  val showNextButton: Boolean
  fun performPrimaryAction()
  fun nextButtonTitle(): String
}
