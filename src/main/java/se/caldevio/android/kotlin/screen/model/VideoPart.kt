/*
 * Describes one video entry in a screen's RecyclerView list: its title, duration, thumbnail and
 * play-button images with their heights, margins, tap action and thumbnail-appearance tracker. As
 * a ScreenPart it reports VIEW_TYPE_VIDEO as its view type. create builds a ScreenVideoViewHolder
 * for a parent, and bind then passes this part and the inherited actionListener to that holder's
 * setup.
 */
package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenVideoViewHolder
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

@Keep
data class VideoPart(
    override val id: String = "",
    override val bgColor: DynamicColor? = defaultFallbackColor,
    val title: XMLAttributedText? = null,
    val duration: String? = null,
    val thumbnail: RemoteImage? = null,
    val thumbnailHeight: Int = DEFAULT_THUMBNAIL_HEIGHT,
    val playButtonImage: RemoteImage? = null,
    val playButtonImageHeight: Int = DEFAULT_PLAY_BUTTON_IMAGE_HEIGHT,
    val leadingMargin: Int = DEFAULT_LEADING_MARGIN,
    val trailingMargin: Int = DEFAULT_TRAILING_MARGIN,
    val topMargin: Int = DEFAULT_TOP_MARGIN,
    val bottomMargin: Int = DEFAULT_BOTTOM_MARGIN,
    val action: Action? = null,
    val thumbnailAppearedTracker: CustomStructuredEvent? = null
) : ScreenPart() {

    /**
     * Marked transient so serializers skip it, which means the view type always comes from this
     * class and never from incoming data.
     */
    @Transient
    override val viewType: Int = VIEW_TYPE_VIDEO

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder {
        return ScreenVideoViewHolder.create(parent)
    }

    /**
     * A holder of any other type fails the safe cast and is silently left unbound instead of
     * throwing.
     */
    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? ScreenVideoViewHolder)?.setup(this, actionListener)
    }

    /**
     * Defaults used when a field is not supplied; all four margins default to zero.
     */
    companion object {
        const val DEFAULT_THUMBNAIL_HEIGHT = 188
        const val DEFAULT_PLAY_BUTTON_IMAGE_HEIGHT = 120
        const val DEFAULT_LEADING_MARGIN = 0
        const val DEFAULT_TRAILING_MARGIN = 0
        const val DEFAULT_TOP_MARGIN = 0
        const val DEFAULT_BOTTOM_MARGIN = 0
    }
}
