/*
 * Marker View interface plus a Presenter that receives its view through setup.
 */
package se.caldevio.android.kotlin.screen.ui.view.mvp

interface BaseViewContract {

    interface Presenter<V : View> {
        fun setup(v: V)
    }

    interface View
}
