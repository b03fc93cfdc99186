/*
 * Generic key-value store over Paper's default book that logs and swallows every library
 * exception. Paper.book() runs at construction, so StorageLibrary.init must come first. load
 * returns null on failure, and save returns its argument whether or not the write worked. contains
 * yields the Boolean on success but the logging call's result in the catch branch, which is why it
 * returns Any.
 */
package se.caldevio.android.kotlin.storage

import io.paperdb.Book
import io.paperdb.Paper

import se.caldevio.android.kotlin.helpers.LogHelper

class Storage<T : Any> {

    private val book: Book

    init {
        book = Paper.book()
    }

    fun load(key: String): T? {
        return try {
            book.read(key)
        } catch (e: Exception) {
            LogHelper.e("Storage", e.message, e)
            null
        }
    }

    fun save(key: String, anyObject: T): T {
        try {
            book.write(key, anyObject)
        } catch (e: Exception) {
            LogHelper.e("Storage", e.message, e)
        }

        return anyObject
    }

    fun delete(key: String) {
        try {
            book.delete(key)
        } catch (e: Exception) {
            LogHelper.e("Storage", e.message, e)
        }
    }

    fun contains(key: String): Any {
        return try {
            book.contains(key)
        } catch (e: Exception) {
            LogHelper.e("Storage", e.message, e)
        }
    }
}
