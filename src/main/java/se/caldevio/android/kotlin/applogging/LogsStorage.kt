/*
 * Keeps log entries under one key in the injected storage, newest first. Each add or delete loads
 * the whole list, edits a mutable copy and writes the full list back.
 */
package se.caldevio.android.kotlin.applogging

import org.joda.time.Instant
import se.caldevio.android.kotlin.storage.Storage

class LogsStorage(
    private val storage: Storage<List<Log>>,
    private val key: String
) {

    data class Log(
        val level: Level,
        val message: String?,
        val loggerName: String? = null,
        val timestamp: Long = Instant.now().millis,
        var reSendAttempts: Int = 0
    ) {
        enum class Level {
            TRACE, DEBUG, INFO, WARN, ERROR
        }
    }

    /**
     * A missing entry for the key reads as an empty list, so the edit methods always have a list
     * to copy.
     */
    fun get() = storage.load(key) ?: emptyList()

    private fun save(list: List<Log>) = storage.save(key, list)

    fun add(item: Log) {
        // Index 0 puts the new entry at the head, which keeps the list in newest-first order.
        val list = get().toMutableList().apply { add(0, item) }

        save(list)
    }

    fun add(items: List<Log>) {
        val list = get().toMutableList().apply { addAll(0, items) }

        save(storage.save(key, list))
    }

    fun delete(items: List<Log>) {
        // Matching uses data class equality over all fields, reSendAttempts included, and removes
        // every stored entry equal to any given item.
        val list = get().toMutableList().apply { removeAll(items) }

        save(list)
    }

    fun delete(item: Log) {
        // Only the first entry equal to the item is removed.
        val list = get().toMutableList().apply { remove(item) }

        save(list)
    }

}
