/*
 * Lists input updates, each with an input id, a nullable untyped value and a toggle flag.
 */
package se.caldevio.android.kotlin.screen.model.action

data class UpdateInputsParameters(
    val inputsData: List<UpdateInput>
) {
    data class UpdateInput(
        val inputId: String,
        val value: Any?,
        val toggle: Boolean
    )
}
