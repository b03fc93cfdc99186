/*
 * Wraps three account-recovery POST requests, each sending the caller's body to the caller's
 * endpoint through HttpCall. Each result comes back through a success or APIError callback, and no
 * state is shared between the calls.
 */
package se.caldevio.android.kotlin.accountrecovery.api

import com.google.gson.JsonObject
import se.caldevio.android.kotlin.accountrecovery.model.ixsafen.IxsafenResponseBody
import se.caldevio.android.kotlin.accountrecovery.model.password.VerifyPasswordResponseBody
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.common.network.BaseHttpCall
import se.caldevio.android.kotlin.common.network.HttpCall

class AccountRecoveryAPI {

    /**
     * Passes the response, parsed as VerifyPasswordResponseBody, straight to success.
     */
    fun handleVerifyPassword(endpoint: String, body: Any, success: (body: VerifyPasswordResponseBody) -> Unit, error: (error: APIError) -> Unit){
        HttpCall(endpoint, BaseHttpCall.Method.POST, body).execute<VerifyPasswordResponseBody>(
            null,
            VerifyPasswordResponseBody::class.java,
            { response -> success(response) },
            { error(it) }
        )
    }

    /**
     * Works like handleVerifyPassword, but parses the response as IxsafenResponseBody.
     */
    fun requestIxsafenCredentials(endpoint: String, body: Any, success: (body: IxsafenResponseBody) -> Unit, error: (error: APIError) -> Unit){
        HttpCall(endpoint, BaseHttpCall.Method.POST, body).execute<IxsafenResponseBody>(
            null,
            IxsafenResponseBody::class.java,
            { response -> success(response) },
            { error(it) }
        )
    }

    fun postIxsafenRecovery(endpoint: String, body: Any, success: () -> Unit, error: (error: APIError) -> Unit){
        // Reads the response as a generic JsonObject and drops it, so success only signals
        // completion.
        HttpCall(endpoint, BaseHttpCall.Method.POST, body).execute<JsonObject>(
            null,
            JsonObject::class.java,
            { success() },
            { error(it) }
        )
    }
}
