/*
 * Serializable memory of named containers, each holding a key-value map. setNodeId writes into a
 * client container that is created on first use.
 */
package se.caldevio.android.kotlin.flex.models

import java.io.Serializable

class FlexMemory(var flex: FlexMemoryData? = FlexMemoryData()) : Serializable {

    class FlexMemoryData(
        val containers: MutableMap<String, MemoryContainer> = mutableMapOf()
    ) : Serializable {
        class MemoryContainer(val value: MutableMap<String, Any?> = mutableMapOf()) : Serializable
    }

    companion object {
        private const val CLIENT_CONTAINER_KEY = "client-container"
        private const val NODE_ID_KEY = "node_id"
    }

    /**
     * Creates the container when it is missing and returns its live map, so writes change this
     * memory directly.
     */
    private fun getClientContainer(flexWrapper: FlexMemoryData): MutableMap<String, Any?> {
        if (flexWrapper.containers[CLIENT_CONTAINER_KEY] == null) {
            flexWrapper.containers[CLIENT_CONTAINER_KEY] = FlexMemoryData.MemoryContainer()
        }
        return flexWrapper.containers[CLIENT_CONTAINER_KEY]!!.value
    }

    fun setNodeId(value: String) {
        // flex must be non-null, or !! throws NullPointerException. Calling again overwrites the
        // earlier id.
        getClientContainer(flex!!)[NODE_ID_KEY] = value
    }
}
