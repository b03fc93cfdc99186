/*
 * Provides a singleton PermissionsManager and a singleton ResultHandler created from that same
 * manager.
 */
package se.caldevio.android.kotlin.util

import org.koin.dsl.module

internal val permissionsModule = module {
    single { PermissionsManager() }
    single { get<PermissionsManager>().ResultHandler() }
}
