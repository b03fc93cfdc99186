/*
 * Picks a Scarlet stream adapter from the raw class of a declared return type, so Flowable and
 * Observable methods get matching RxJava 3 wrappers.
 */
package se.caldevio.android.kotlin.screen.streamadapter.rxjava3

import com.tinder.scarlet.StreamAdapter
import com.tinder.scarlet.utils.getRawType

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable

import java.lang.reflect.Type

class RxJava3StreamAdapterFactory : StreamAdapter.Factory {
    override fun create(type: Type): StreamAdapter<Any, Any> {
        // getRawType drops generic arguments, so Flowable<Message> matches Flowable; any other
        // type, such as Single, throws.
        return when (type.getRawType()) {
            Flowable::class.java -> FlowableStreamAdapter()
            Observable::class.java -> ObservableStreamAdapter()
            else -> throw IllegalArgumentException("$type is not supported by this StreamAdapterFactory")
        }
    }
}
