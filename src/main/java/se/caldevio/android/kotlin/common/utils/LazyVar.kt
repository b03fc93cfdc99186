/*
 * Provides a property delegate whose value is computed once on first read, using double-checked
 * locking, and can be overwritten afterwards. The UninitializedValue sentinel marks a value that
 * has not been read yet, so a stored null still counts as initialized.
 */
package se.caldevio.android.kotlin.common.utils

import java.io.Serializable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Similar to the Lazy delegate, but the value can be reassigned.
 */
class LazyVar<T, V : Any>(initializer: () -> T, lock: Any? = null) : ReadWriteProperty<V, T>,
  Serializable {
  private var initializer: (() -> T)? = initializer
  @Volatile
  private var _value: Any? = UninitializedValue
  private val lock: Any = lock ?: this

  var value: T
    get() {
      // Fast path: once any value, even null, is stored, the lock is skipped.
      if (_value !== UninitializedValue) {
        return _value as T
      }
      return synchronized(lock) {
        if (_value !== UninitializedValue) {
          _value as T
        } else {
          val typedValue = initializer!!()
          _value = typedValue
          // Drops the initializer so anything it captured can be garbage-collected after first
          // use.
          initializer = null
          typedValue
        }
      }
    }
    set(value) {
      this._value = value
    }

  val isInitialized: Boolean
    get() = _value !== UninitializedValue

  override fun toString(): String =
    if (isInitialized) value.toString() else "Lazy value not initialized yet."

  override fun getValue(thisRef: V, property: KProperty<*>): T = value!!
  override fun setValue(thisRef: V, property: KProperty<*>, value: T) {
    this.value = value
  }
}
