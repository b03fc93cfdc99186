/*
 * Model for the tab_badge_update action. It reuses AuthorizedContent.TabBadgeUpdate as its data
 * and falls back to the shared emptyData when none is supplied.
 */
package se.caldevio.android.kotlin.screen.model.action

import se.caldevio.android.kotlin.launch.model.AuthorizedContent
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

data class TabBadgeUpdateAction(
    override val closeable: Boolean = false,
    override val snowplowTracker: CustomStructuredEvent? = null,
    override val data: AuthorizedContent.TabBadgeUpdate = emptyData,
) : Action() {
    override val type: String
        get() = TYPE

    companion object {
        const val TYPE = "tab_badge_update"

        /**
         * Default data: an empty string first argument and a Text badge info built with null.
         */
        val emptyData = AuthorizedContent.TabBadgeUpdate(
            "",
            AuthorizedContent.TabBadge.TextInfo.Text(
                null
            )
        )
    }
}
