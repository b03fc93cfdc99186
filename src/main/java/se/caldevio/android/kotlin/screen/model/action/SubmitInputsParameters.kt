/*
 * Parameters for submitting inputs. loading() is true only when loading is exactly "loading",
 * case-sensitive.
 */
package se.caldevio.android.kotlin.screen.model.action

data class SubmitInputsParameters(
    val endpoint: String,
    val inputIds: List<String>,
    val loading: String
) {
    fun loading(): Boolean {
        return loading == "loading"
    }
}
