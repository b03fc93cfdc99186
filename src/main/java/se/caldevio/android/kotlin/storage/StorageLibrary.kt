package se.caldevio.android.kotlin.storage

import android.content.Context

import io.paperdb.Paper

/**
 * Initializes Paper, which must happen before any Storage is constructed.
 */
object StorageLibrary {
    fun init(context: Context) {
        Paper.init(context)
    }
}
