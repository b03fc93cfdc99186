/*
 * Describes changes to one part, as lists of ids to toggle, show or hide, each list empty by
 * default.
 */
package se.caldevio.android.kotlin.screen.model.card

data class ModifyCard(
    val partId: String,
    val toggles: List<Toggle> = emptyList(),
    val shows: List<Show> = emptyList(),
    val hides: List<Hide> = emptyList()
) {
    data class Toggle(val id: String)

    data class Show(val id: String)

    data class Hide(val id: String)
}
