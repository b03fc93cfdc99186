/*
 * Base type for server-described screen elements: Gson picks the concrete subclass from each JSON
 * object's "type" field through the factory built in gsonFactory, and every part then creates and
 * binds its own RecyclerView view holder. Runtime-only fields are transient so parsing never fills
 * them. Equality uses just id, viewType and bgColor.
 */
package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.blocks.BlocksPart
import se.caldevio.android.kotlin.screen.model.card.CardPart
import se.caldevio.android.utils.RuntimeTypeAdapterFactory

abstract class ScreenPart {
    abstract val id: String
    abstract val viewType: Int
    abstract val bgColor: DynamicColor?

    @Transient
    open var actionListener: ScreenActionViewHolder.Listener? = null

    /**
     * Both transient properties stay out of Gson parsing, so actionListener is null until set in
     * code and accessibilityInfo is null unless a subclass overrides it.
     */
    @Transient
    open val accessibilityInfo: AccessibilityInfo? = null

    abstract fun create(parent: ViewGroup): RecyclerView.ViewHolder

    /**
     * Payload-aware variant; the default ignores the payload and does nothing, so subclasses that
     * need partial rebinds must override it.
     */
    open fun bind(viewHolder: RecyclerView.ViewHolder, payload: MutableList<Any>) {
    }

    abstract fun bind(viewHolder: RecyclerView.ViewHolder)

    /**
     * Fields declared only by subclasses are ignored, so two parts matching in id, viewType and
     * bgColor compare equal even if their content differs.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is ScreenPart) {
            return false
        }
        return viewType == other.viewType && id == other.id && bgColor == other.bgColor
    }

    override fun hashCode(): Int {
        // Combines the same three fields as equals; e.g. id hash 1, viewType 2 and no bgColor give
        // 31 * (31 * 1 + 2) + 0 = 1023.
        return 31 * (31 * id.hashCode() + viewType) + (bgColor?.hashCode() ?: 0)
    }

    companion object {
        val defaultFallbackColor = DynamicColor(android.graphics.Color.WHITE)

        const val TYPE_FIELD_NAME = "type"
        /**
         * Logs the type and the object's id; a missing object or id prints as null.
         */
        val listener = RuntimeTypeAdapterFactory.Listener { type, jsonObject ->
            val id = jsonObject?.get("id")
            RemoteLog.e("SCREEN", "Failed to parse part with type $type and id: $id")
        }

        private val defaultPart: ScreenPart = EmptyPart()

        /**
         * Builds a new factory on each call; every label below is matched against the "type"
         * field, and the factory also gets the logging listener and an EmptyPart fallback.
         */
        fun gsonFactory(): RuntimeTypeAdapterFactory<ScreenPart> {
            return RuntimeTypeAdapterFactory.of(ScreenPart::class.java, TYPE_FIELD_NAME, listener, defaultPart)
                .registerSubtype(ArcScoreBarPart::class.java, "arc_score_bar")
                .registerSubtype(AttributedLabelPart::class.java, "attributed_label")
                .registerSubtype(BinaryButtonsPart::class.java, "binary_buttons")
                .registerSubtype(BoxCarouselPart::class.java, "box_carousel")
                .registerSubtype(BoxPart::class.java, "box")
                .registerSubtype(CardPart::class.java, "card")
                .registerSubtype(ChatBubblePart::class.java, "chat_bubble")
                .registerSubtype(HtmlPart::class.java, "html")
                .registerSubtype(ImageCarouselPart::class.java, "image_carousel")
                .registerSubtype(ImagePart::class.java, "image")
                .registerSubtype(ImageUploadInputPart::class.java, "image_upload_input")
                .registerSubtype(LinePart::class.java, "line")
                .registerSubtype(MapSnapshotPart::class.java, "map_snapshot")
                .registerSubtype(MicCheckPart::class.java, "mic_check")
                .registerSubtype(CamCheckPart::class.java, "cam_check")
                .registerSubtype(PhoneInputPart::class.java, "phone_input")
                .registerSubtype(PromoCardPart::class.java, "promo_card")
                .registerSubtype(RatingInputPart::class.java, "rating_input")
                .registerSubtype(SearchBarPart::class.java, "search_bar")
                .registerSubtype(SeparatorPart::class.java, "separator")
                .registerSubtype(ShadowEdgePart::class.java, "shadow_edge")
                .registerSubtype(ShapePart::class.java, "shape")
                .registerSubtype(SpacePart::class.java, "space")
                .registerSubtype(TabsPart::class.java, "tabs")
                .registerSubtype(TextAreaInputPart::class.java, "text_area_input")
                .registerSubtype(TextInputPart::class.java, "text_input")
                .registerSubtype(TitlePart::class.java, "title")
                .registerSubtype(VideoPart::class.java, "video")
                .registerSubtype(ZoomableImagePart::class.java, "zoomable_image")
                .registerSubtype(EmbeddedMapPart::class.java, "embedded_map")
                .registerSubtype(BlocksPart::class.java, "blocks")
                .registerSubtype(WaitTimeHeaderPart::class.java, "wait_time_header")
        }
    }
}
