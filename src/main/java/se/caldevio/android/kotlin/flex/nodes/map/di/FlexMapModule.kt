/*
 * Registers Koin factory definitions for the map node's click handlers and animations, so each
 * injection builds a new instance. MapMarkerAnimation pulls an Android Context from the same Koin
 * graph, so one must be defined wherever this module is loaded.
 */
package se.caldevio.android.kotlin.flex.nodes.map.di

import android.content.Context
import org.koin.core.module.Module
import org.koin.dsl.module
import se.caldevio.android.kotlin.flex.nodes.map.animation.MapMarkerAnimation
import se.caldevio.android.kotlin.flex.nodes.map.animation.MarkerDetailsAnimation
import se.caldevio.android.kotlin.flex.nodes.map.uiHandler.MarkerClickHandler
import se.caldevio.android.kotlin.flex.nodes.map.uiHandler.MarkerDetailsHandler

class FlexMapModule {
    companion object {
        fun get(): Module = module {
            factory { MarkerClickHandler() }
            factory { MarkerDetailsHandler() }
            factory { MapMarkerAnimation(get<Context>()) }
            factory { MarkerDetailsAnimation() }
        }
    }
}
