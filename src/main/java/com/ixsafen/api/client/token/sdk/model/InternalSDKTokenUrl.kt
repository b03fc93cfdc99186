/*
 * Holds two optional URLs decoded from JSON keys ixsafen_api_url and auth_url; each defaults to
 * null when its key is absent.
 */
package com.ixsafen.api.client.token.sdk.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class InternalSDKTokenUrl(
    @SerialName("ixsafen_api_url")
    val baseUrl: String? = null,
    @SerialName("auth_url")
    val authUrl: String? = null
) : java.io.Serializable
