package se.caldevio.android.kotlin.file

import java.io.File
import se.caldevio.android.kotlin.api.HTTP
import se.caldevio.android.kotlin.api.model.APIError

class FileAPI {

	/**
	 * The upload answer: code names the stored document (a survey photo answer carries it).
	 */
	class DocumentResponse(val code: String?)

	companion object {

		/**
		 * Uploads the file as the multipart part "file" and passes on the code the server gives it.
		 * An answer without a code counts as an error.
		 */
		fun postDocument(file: File, success: (String) -> Unit, error: (APIError) -> Unit) {
			HTTP.post("/api/document").requestUpload(file, DocumentResponse::class.java, { response ->
				response.code?.let(success) ?: error(APIError.unknown)
			}, {
				error(it)
			})
		}
	}
}
