/*
 * Describes a live-video challenge response for kotlinx.serialization: an optional data wrapper
 * holds an id and a challenge list, and each entry is decoded to the subclass whose serial name
 * matches the payload.
 */
package com.ixsafen.api.client.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class LiveVideoChallenges(
    val data: LiveVideoChallengesData? = null
) {
    @Serializable
    data class LiveVideoChallengesData(
        val id: String? = null,
        val challenge: List<LiveVideoChallenge>? = null,
    )

    @Serializable
    sealed class LiveVideoChallenge {
        abstract val query: Any
        abstract val type: String

        @Serializable
        @SerialName("recite")
        data class ReciteQuery(
            override val query: List<Int>,
            @Transient override val type: String = "recite"
        ) : LiveVideoChallenge()

        @Serializable
        @SerialName("movement")
        data class MovementQuery(
            override val query: String,
            @Transient override val type: String = "movement"
        ) : LiveVideoChallenge()
    }
}
