/*
 * Registers one shared ColumnBuilders instance in a Koin module for injection.
 */
package se.caldevio.android.kotlin.screen.ui.view.fivecolumn.builders

import org.koin.dsl.module

val fiveColumnModule = module {
    single { ColumnBuilders() }
}
