/*
 * Describes the authorised tab layout as data classes parsed from JSON with Gson. Each Tab bundles
 * its icons, content, optional badge and optional snowplowEvent. Tab content and badge text are
 * polymorphic: the two gsonFactory methods build RuntimeTypeAdapterFactory instances that pick a
 * subtype from a "type" field, so both must be registered on the Gson instance before parsing.
 * TabBadgeUpdate pairs a tab id with replacement badge text.
 */
package se.caldevio.android.kotlin.launch.model

import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.flex.models.FlexNode
import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent
import se.caldevio.android.utils.RuntimeTypeAdapterFactory

/**
 * The currently authorised content, like what tabs the user has
 */
data class AuthorizedContent(
    val tabSpecification: TabSpecification
) {
    data class TabSpecification(
        val tabs: List<Tab>
    )

    data class Tab(
        val id: String,
        val title: String,
        val icon: RemoteImage,
        val selectedIcon: RemoteImage,
        val content: TabContent,
        val badge: TabBadge?,
        val snowplowEvent: CustomStructuredEvent?
    )

    data class TabBadge(
        var textInfo: TextInfo,
        val onTabViewedEndpoint: FlexHttpCall
    ) {
        /**
         * Text and Deferred are plain classes, so TabBadge equality compares textInfo by
         * reference.
         */
        abstract class TextInfo {
            class Text(val value: String?) : TextInfo()
            class Deferred(val endpoint: FlexHttpCall) : TextInfo() {

            }

            var dirty = false

            companion object {
                /**
                 * Maps JSON type value "text" to Text and "deferred" to Deferred.
                 */
                fun gsonFactory(): RuntimeTypeAdapterFactory<TextInfo> {
                    return RuntimeTypeAdapterFactory
                        .of(TextInfo::class.java, "type")
                        .registerSubtype(Text::class.java, "text")
                        .registerSubtype(Deferred::class.java, "deferred")
                }
            }
        }
    }

    data class TabBadgeUpdate(
        val id: String,
        val textInfo: TabBadge.TextInfo
    )

    sealed class TabContent {
        data class Bundled(val name: String) : TabContent()
        data class Flex(val node: FlexNode) : TabContent()
    }

    companion object {
        /**
         * Same scheme for tab content: "bundled" or "flex".
         */
        fun gsonFactory(): RuntimeTypeAdapterFactory<TabContent> {
            return RuntimeTypeAdapterFactory
                .of(TabContent::class.java, "type")
                .registerSubtype(TabContent.Bundled::class.java, "bundled")
                .registerSubtype(TabContent.Flex::class.java, "flex")

        }
    }
}
