package se.caldevio.android.kotlin.flow.steps.ixsafen

import com.google.gson.JsonObject

import io.reactivex.rxjava3.core.Single

import se.caldevio.android.kotlin.api.HTTP
import se.caldevio.android.kotlin.api.model.APIError
import se.caldevio.android.kotlin.common.log.RemoteLog

class IxsafenManager() {

    /**
     * The returned Single never signals an error. HTTP failures are logged and emitted as
     * IxsafenCredentialsRequestCompletedWithError, so subscribers handle every outcome in
     * onSuccess.
     */
    fun fetchIxsafenCredentials(endpoint: String): Single<IxsafenCredentialsRequestCompleted> {
        return Single.create { emitter ->
            HTTP.get(endpoint).request(
                JsonObject::class.java, {
                    val token = it["sdk_token"]?.takeIf { e -> e.isJsonPrimitive }?.asString
                    val applicant = it["applicant_id"]?.takeIf { e -> e.isJsonPrimitive }?.asString

                    /*
                        There are a few scenarios that can happen here.

                        1. We got an Ixsafen token from the backend.
                        2. We got an applicant Id from the backend.
                        3. We got neither an Ixsafen token or an applicant Id, which is reported as an error.
                    */

                    if (!token.isNullOrEmpty()) {
                        // A non-empty token wins. applicantId is passed along as it came, possibly
                        // null or empty.
                        emitter.onSuccess(
                            IxsafenCredentialsRequestCompletedSuccessfully(
                                token = token,
                                applicantId = applicant
                            )
                        )
                    } else if (!applicant.isNullOrEmpty()) {
                        // Reached only with a null or empty token, so callers must check which
                        // field is set.
                        emitter.onSuccess(
                            IxsafenCredentialsRequestCompletedSuccessfully(
                                token = token,
                                applicantId = applicant
                            )
                        )
                    } else {
                        // Neither field is usable, so this is reported as an error value and the
                        // Single still succeeds.
                        emitter.onSuccess(IxsafenCredentialsRequestCompletedWithError(APIError.unknown))
                    }
                },
                error = {
                    RemoteLog.e("IxsafenManager", "Error when fetching Ixsafen credentials: ${it.message}")
                    emitter.onSuccess(IxsafenCredentialsRequestCompletedWithError(it))
                })
        }
    }

    /**
     * Posts {"applicant_id": applicantId}. As with the fetch, failures arrive through onSuccess as
     * IxsafenResultSubmissionCompletedWithError.
     */
    fun submitIxsafenResult(endpoint: String, applicantId: String): Single<IxsafenResultSubmissionCompleted> {
        return Single.create { emitter ->
            val body = JsonObject().apply {
                addProperty("applicant_id", applicantId)
            }

            HTTP.post(endpoint).body(body).request(

                success = {
                    emitter.onSuccess(IxsafenResultSubmissionCompletedSuccessfully())
                },
                error = {
                    RemoteLog.e("IxsafenManager", "Error when submitting Ixsafen result: ${it.message}")
                    emitter.onSuccess(IxsafenResultSubmissionCompletedWithError(it))
                })
        }
    }

    companion object {
        /**
         * The one instance returned by get() for the whole process.
         */
        private val instance: IxsafenManager = IxsafenManager()
        fun get(): IxsafenManager = instance
    }
}
