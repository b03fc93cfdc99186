package se.caldevio.android.kotlin.screen.model.action

/**
 * [Action] with a single property.
 */
sealed class SingleValueAction : Action() {
    /**
     * Holds the single member, value. It is null when no value is given.
     */
    data class Data(
        val value: String? = null
    )

    abstract override val data: Any?
}
