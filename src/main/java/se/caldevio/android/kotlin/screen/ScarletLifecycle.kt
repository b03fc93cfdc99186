/*
 * Adapts a LifecycleRegistry to Scarlet's Lifecycle interface, delegating subscription and
 * combining to the registry.
 */
package se.caldevio.android.kotlin.screen

import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.lifecycle.LifecycleRegistry

import org.reactivestreams.Subscriber

/**
 * Basic lifecycle, bind events to this for i.e a scarlet socket
 */
internal class ScarletLifecycle(private val lifecycleRegistry: LifecycleRegistry) : Lifecycle {

    /**
     * Emitting Started at construction means anything bound to this lifecycle is started from the
     * moment the object exists.
     */
    init {
        lifecycleRegistry.onNext(Lifecycle.State.Started)
    }

    override fun combineWith(vararg others: Lifecycle) = lifecycleRegistry.combineWith(*others)

    override fun subscribe(subscriber: Subscriber<in Lifecycle.State>) = lifecycleRegistry.subscribe(subscriber)
}
