/*
 * Keeps startup data in a Koin singleton shared across injectors; null until assigned.
 */
package se.caldevio.android.kotlin.launch

import org.koin.dsl.module

import se.caldevio.android.kotlin.launch.model.StartupData

class StartupDataStore {
    var startupData: StartupData? = null

    companion object {
        val module = module {
            single { StartupDataStore() }
        }
    }
}
