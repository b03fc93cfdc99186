/*
 * Describes a chat bubble screen part. Its fields carry the text, colors, alignment, spacing, size
 * limits and an optional tap action from serialized data. Each field has a default, so a missing
 * value falls back to it. create builds a ChatBubbleViewHolder, and bind passes it this part
 * together with the inherited action listener.
 */
package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.annotations.SerializedName
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.ui.viewholder.ChatBubbleViewHolder

/**
 * Serializable object representing the Chat Bubble screen part.
 *
 */
data class ChatBubblePart(
        override val id: String = "",
        override val bgColor: DynamicColor? = defaultFallbackColor,
        val text: XMLAttributedText? = null,
        val bubbleColor: DynamicColor = defaultFallbackColor,
        val horizontalAlignment: HorizontalAlignment = defaultHorizontalAlignment,
        val margins: Margins = defaultMargins,
        val bubblePadding: Padding = defaultPadding,
        val bubbleMaxWidth: Int = DEFAULT_BUBBLE_MAX_WIDTH,
        val cornerRadius: Int = DEFAULT_CORNER_RADIUS,
        val tapAction: Action? = null
) : ScreenPart() {

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder {
        return ChatBubbleViewHolder.create(parent)
    }

    /**
     * This is a safe cast, so a holder of another type is skipped silently instead of throwing,
     * unlike the hard cast in CamCheckPart.
     */
    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? ChatBubbleViewHolder)?.setup(this, actionListener)
    }

    /**
     * Gson's SerializedName maps the JSON strings "leading" and "trailing" to these constants.
     */
    enum class HorizontalAlignment {
        @SerializedName("leading")
        LEADING,
        @SerializedName("trailing")
        TRAILING
    }

    @Transient
    override val viewType: Int = 887421

    /**
     * These are the constructor's defaults. Margins and padding default to zero on every side, and
     * alignment defaults to TRAILING.
     */
    companion object {
        const val DEFAULT_BUBBLE_MAX_WIDTH = 440
        const val DEFAULT_CORNER_RADIUS = 16
        val defaultHorizontalAlignment = HorizontalAlignment.TRAILING
        val defaultMargins = Margins(0, 0, 0, 0)
        val defaultPadding = Padding(0, 0, 0, 0)
    }
}
