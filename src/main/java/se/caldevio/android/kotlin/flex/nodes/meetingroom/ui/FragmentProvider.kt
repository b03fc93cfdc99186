/*
 * Returns the one fragment it was built with on every invocation.
 */
package se.caldevio.android.kotlin.flex.nodes.meetingroom.ui

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke() = fragment
}
