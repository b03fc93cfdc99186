package se.caldevio.android.kotlin.common.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Convenient extension function that looks at the fragment just below
 * the top of the back-stack (if there is any). If the back-stack holds
 * fewer than two entries the function returns null.
 * @return Fragment that is just below the top of the back-stack or null if there is none
 */
fun FragmentManager.peekBackStack() : Fragment? {
  if (backStackEntryCount < 2) return null
  // Count - 2 is the entry below the top; with 3 entries that is index 1.
  val tag = getBackStackEntryAt(backStackEntryCount - 2).name
  // Entry names are used as fragment tags, so a fragment is found only when both match.
  return findFragmentByTag(tag)
}

/**
 * Convenient extension function that looks at the fragment currently
 * on top of the back-stack (if there is any). If there is no fragment
 * in the back-stack the function return null.
 * @return Fragment that is currently on top of back-stack or null if back-stack is empty
 */
fun FragmentManager.peekTopOfBackStack(): Fragment? {
  if (backStackEntryCount < 1) return null
  val tag = getBackStackEntryAt(backStackEntryCount - 1).name
  return findFragmentByTag(tag)
}
