/*
 * Describes a search bar entry in a screen list and renders it through ScreenSearchBarViewHolder.
 * With every argument left out, the bar is elevated and 44 high, with zero margins and no icon,
 * text or action. create makes the holder, and bind then fills it from this part and
 * actionListener.
 */
package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.annotations.SerializedName
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenSearchBarViewHolder
import kotlin.jvm.Transient

data class SearchBarPart(
    override val id: String = "",
    override val bgColor: DynamicColor? = defaultFallbackColor,
    val style: Style = Style.defaultStyle,
    val icon: RemoteImage? = null,
    val attributedText: XMLAttributedText? = null,
    val searchBarHeight: Int = DEFAULT_SEARCH_BAR_HEIGHT,
    val leadingMargin: Int = DEFAULT_LEADING_MARGIN,
    val trailingMargin: Int = DEFAULT_TRAILING_MARGIN,
    val topMargin: Int = DEFAULT_TOP_MARGIN,
    val bottomMargin: Int = DEFAULT_BOTTOM_MARGIN,
    val action: Action? = null
) : ScreenPart() {
    /**
     * Marked transient, so Gson skips it when reading or writing, and the value stays the one set
     * here.
     */
    @Transient
    override val viewType: Int = 84

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder {
        return ScreenSearchBarViewHolder.create(parent)
    }

    /**
     * The safe cast makes bind a no-op when it is handed a holder of any other type.
     */
    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? ScreenSearchBarViewHolder)?.setup(this, actionListener)
    }

    enum class Style {
        /**
         * Gson maps the JSON strings plain and elevated onto these constants.
         */
        @SerializedName("plain")
        PLAIN,

        @SerializedName("elevated")
        ELEVATED;

        companion object {
            val defaultStyle = ELEVATED
        }
    }

    companion object {
        const val DEFAULT_SEARCH_BAR_HEIGHT: Int = 44
        const val DEFAULT_LEADING_MARGIN: Int = 0
        const val DEFAULT_TRAILING_MARGIN: Int = 0
        const val DEFAULT_TOP_MARGIN: Int = 0
        const val DEFAULT_BOTTOM_MARGIN: Int = 0
    }
}
