/*
 * Describes one image row on a screen and places it in a RecyclerView: create makes a
 * ScreenImageViewHolder and bind passes this part to it. Most fields have defaults, so a part
 * deserialized with only a few values still works. Callers see resolved values for the image and
 * the scale type, so a part given only name and url, or only contentMode, still yields a
 * RemoteImage and a ScaleType. Equality and hashing use those resolved values together with the
 * layout fields, so the two stay consistent.
 */
package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.annotations.SerializedName
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenImageViewHolder

data class ImagePart(
        override val id: String = "",
        override val bgColor: DynamicColor? = defaultFallbackColor,
        @SerializedName("image")
        private val _image: RemoteImage? = null,
        private val name: String? = null,
        private val url: String? = null,
        val height: Int = DEFAULT_HEIGHT,
        val width: Int? = null,
        @SerializedName("scale_type")
        private val _scaleType: ScaleTypeWrapper? = null,
        val contentMode: ContentMode = ContentMode.default,
        val leadingMargin: Int = DEFAULT_LEADING_MARGIN,
        val trailingMargin: Int = DEFAULT_TRAILING_MARGIN,
        val fullWidth: Boolean = false,
        val ratio: Float = DEFAULT_RADIO,
        val cornerRadius: Float = DEFAULT_CORNER_RADIUS,
) : ScreenPart() {
    /**
     * Being transient keeps this field out of Gson serialization. The value 42 lets the adapter
     * tell image rows apart from other row kinds, such as lines at 45.
     */
    @Transient
    override val viewType = 42

    /**
     * An explicit scale_type takes priority. Without one, the content mode's scale type is used,
     * so this is never null.
     */
    val scaleType: ImageView.ScaleType
        get() = _scaleType?.getValue()
                ?: contentMode.scaleType

    /**
     * If no image object was deserialized, one is built from the separate name and url fields, and
     * either of those may be null.
     */
    val image: RemoteImage
        get() = _image ?: RemoteImage(name = name, url = url)

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder = ScreenImageViewHolder.create(parent)

    /**
     * A holder of any other type is ignored instead of causing a failed cast.
     */
    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? ScreenImageViewHolder)?.setup(this)
    }

    /**
     * Compares the resolved scaleType and image, not the raw backing fields. So two parts whose
     * values come from different sources but resolve to the same thing are equal.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            other !is ImagePart -> false
            super.equals(other)
                    && scaleType == other.scaleType
                    && image == other.image
                    && name == other.name
                    && url == other.url
                    && height == other.height
                    && width == other.width
                    && contentMode == other.contentMode
                    && leadingMargin == other.leadingMargin
                    && trailingMargin == other.trailingMargin
                    && fullWidth == other.fullWidth
                    && ratio == other.ratio
                    && cornerRadius == other.cornerRadius -> true
            else -> false
        }
    }

    /**
     * Hashes the same fields that equals compares, including super.hashCode, so equal parts always
     * get equal hashes.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + scaleType.hashCode()
        result = 31 * result + image.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + height.hashCode()
        result = 31 * result + (width?.hashCode() ?: 0)
        result = 31 * result + contentMode.hashCode()
        result = 31 * result + leadingMargin.hashCode()
        result = 31 * result + trailingMargin.hashCode()
        result = 31 * result + fullWidth.hashCode()
        result = 31 * result + ratio.hashCode()
        result = 31 * result + cornerRadius.hashCode()
        return result
    }

    companion object {
        const val DEFAULT_HEIGHT: Int = 100
        const val DEFAULT_LEADING_MARGIN: Int = 0
        const val DEFAULT_TRAILING_MARGIN: Int = 0
        const val DEFAULT_RADIO: Float = 1f
        const val DEFAULT_CORNER_RADIUS: Float = 0.0f
    }
}
