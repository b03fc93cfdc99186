/*
 * Holds four animation resource ids: enter, exit and their pop-back counterparts.
 */
package se.caldevio.android.kotlin.flex

import androidx.annotation.AnimRes

data class FragmentAnimations(@AnimRes val enter: Int, @AnimRes val exit: Int, @AnimRes val popEnter: Int, @AnimRes val popExit: Int)
