/*
 * Turns a Scarlet Stream, which is a Reactive Streams Publisher, into an RxJava 3 Flowable.
 */
package se.caldevio.android.kotlin.screen.streamadapter.rxjava3

import com.tinder.scarlet.Stream
import com.tinder.scarlet.StreamAdapter

import io.reactivex.rxjava3.core.Flowable

class FlowableStreamAdapter<T : Any> : StreamAdapter<T, Flowable<T>> {
    override fun adapt(stream: Stream<T>): Flowable<T> {
        return Flowable.fromPublisher(stream)
    }
}
