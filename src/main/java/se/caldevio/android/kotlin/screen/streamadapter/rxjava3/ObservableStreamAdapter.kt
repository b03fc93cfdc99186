/*
 * Wraps a Scarlet Stream as an RxJava 3 Observable through fromPublisher, so consumers get no
 * backpressure.
 */
package se.caldevio.android.kotlin.screen.streamadapter.rxjava3

import com.tinder.scarlet.Stream
import com.tinder.scarlet.StreamAdapter

import io.reactivex.rxjava3.core.Observable

class ObservableStreamAdapter<T : Any> : StreamAdapter<T, Observable<T>> {
    override fun adapt(stream: Stream<T>): Observable<T> {
        return Observable.fromPublisher(stream)
    }
}
