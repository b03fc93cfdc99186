/*
 * Models a link configuration as a map from keys to Link entries plus a list of root paths. Each
 * Link is one of three sealed variants, each holding its own payload alongside the shared session
 * flag and optional tracking events. Gson tells the variants apart through the factory built in
 * gsonFactory, and the extension at the end turns the nested Adjust event into the SDK one.
 */
package se.caldevio.android.kotlin.launch.model

import com.adjust.sdk.AdjustEvent
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.common.network.HttpCall
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent
import se.caldevio.android.utils.RuntimeTypeAdapterFactory

data class UniversalLinks(val links: Map<String, Link>, val rootPaths: List<String>) {
    // Base fields are transient so that only the subclass fields are (de)serialized.
    sealed class Link(@Transient open val requiresSession: Boolean, @Transient open val snowplowEvent: CustomStructuredEvent?,
                      @Transient open val adjustEvent: AdjustEvent?) {
        data class Internal(val urlAction: String,
                            override val requiresSession: Boolean, override val snowplowEvent: CustomStructuredEvent?,
                            override val adjustEvent: AdjustEvent?):
            Link(requiresSession, snowplowEvent, adjustEvent)
        data class FlexLink(val flexConfig: FlexHttpCall,
                            override val requiresSession: Boolean, override val snowplowEvent: CustomStructuredEvent?,
                            override val adjustEvent: AdjustEvent?): Link(requiresSession, snowplowEvent, adjustEvent)

        data class ScreenLink(val httpCall: HttpCall,
                              override val requiresSession: Boolean, override val snowplowEvent: CustomStructuredEvent?,
                              override val adjustEvent: AdjustEvent?):
            Link(requiresSession, snowplowEvent, adjustEvent)
    }
    /**
     * Inside UniversalLinks this nested class shadows the imported SDK AdjustEvent, so the Link
     * fields hold this plain token wrapper.
     */
    data class AdjustEvent(val eventToken: String)

    companion object {
        /**
         * The JSON "type" field picks the subclass, so for example "SCREEN" builds a ScreenLink.
         */
        fun gsonFactory(): RuntimeTypeAdapterFactory<Link> = RuntimeTypeAdapterFactory.of(Link::class.java, "type")
            .registerSubtype(
                Link.FlexLink::class.java,
                "FLEX"
            ).registerSubtype(Link.ScreenLink::class.java, "SCREEN")
            .registerSubtype(Link.Internal::class.java, "INTERNAL")
    }
}

/**
 * At top level the name resolves to the imported SDK AdjustEvent, so this builds the SDK event
 * from the token.
 */
fun UniversalLinks.AdjustEvent.toSdkAdjustEvent() = AdjustEvent(eventToken)
