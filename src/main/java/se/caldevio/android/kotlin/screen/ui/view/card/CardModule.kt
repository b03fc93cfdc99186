/*
 * Gives each Koin injection a new CardPresenter, so every Card has its own.
 */
package se.caldevio.android.kotlin.screen.ui.view.card

import org.koin.dsl.module

val cardModule = module {
    factory { CardPresenter() }
}
