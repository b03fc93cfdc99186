/*
 * Checks that ActionType.Modify.update applies toggles, then shows, then hides to a screen's
 * hidden ids: from [a], toggling a and b leaves [b], showing b empties it, and hiding c gives [c].
 */
package se.caldevio.android.kotlin.screen.model.action

import org.junit.Assert.assertEquals
import org.junit.Test
import se.caldevio.android.kotlin.screen.model.DiffAnimation

class ModifyTest {

    @Test
    fun aScreensHiddenIdsAreToggledThenShownThenHidden() {
        val modify = ActionType.Modify(DiffAnimation.BY_ITEM,
            listOf(ActionType.Modify.Toggle("a"), ActionType.Modify.Toggle("b")),
            listOf(ActionType.Modify.Show("b")), listOf(ActionType.Modify.Hide("c")))
        assertEquals(listOf("c"), modify.update(listOf("a")))
    }
}
