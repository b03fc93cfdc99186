package se.caldevio.android.kotlin.screen.model.blocks

import android.widget.ImageView
import com.google.gson.annotations.SerializedName
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.Margins
import se.caldevio.android.kotlin.screen.model.Padding
import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.model.fivecolumn.Badge

sealed class Block(
    @Transient open val bgColor: DynamicColor?,
    @Transient open val horizontalLayout: LayoutMode,
    @Transient open val verticalLayout: LayoutMode,
    @Transient open val horizontalAlignment: Alignment,
    @Transient open val verticalAlignment: Alignment,
    @Transient open val margins: Margins,
    @Transient open val padding: Padding,
    @Transient open val cornerRadius: Float?,
    @Transient open val accessibility: Accessibility?
) {

    data class Image(
        val image: RemoteImage,
        val contentMode: ContentMode,
        val action: Action?,
        val badge: Badge?,
        override val bgColor: DynamicColor?,
        override val horizontalLayout: LayoutMode,
        override val verticalLayout: LayoutMode,
        override val horizontalAlignment: Alignment,
        override val verticalAlignment: Alignment,
        override val margins: Margins,
        override val padding: Padding,
        override val cornerRadius: Float?,
        override val accessibility: Accessibility?
    ) : Block(
        bgColor, horizontalLayout, verticalLayout,
        horizontalAlignment, verticalAlignment,
        margins, padding, cornerRadius, accessibility
    ) {
        enum class ContentMode {
            @SerializedName("aspect_fit")
            FIT,

            @SerializedName("aspect_fill")
            FILL,

            @SerializedName("center")
            CENTER,

            @SerializedName("left")
            LEFT,

            @SerializedName("right")
            RIGHT;

            fun toScaleType(): ImageView.ScaleType {
                return when (this) {
                    FIT -> ImageView.ScaleType.FIT_CENTER
                    FILL -> ImageView.ScaleType.CENTER_CROP
                    CENTER -> ImageView.ScaleType.CENTER
                    // LEFT and RIGHT still scale the image to fit and only pin it to the start or
                    // end edge.
                    LEFT -> ImageView.ScaleType.FIT_START
                    RIGHT -> ImageView.ScaleType.FIT_END
                }
            }
        }
    }

    interface InputBlock {
        val inputId: String
        val key: String

        fun update(value: Any?, isToggle: Boolean = false): Block
        fun value(): Any
    }

    data class InputValidationError(
        val inputId: String,
        override val bgColor: DynamicColor?,
        override val horizontalLayout: LayoutMode,
        override val verticalLayout: LayoutMode,
        override val horizontalAlignment: Alignment,
        override val verticalAlignment: Alignment,
        override val margins: Margins,
        override val padding: Padding,
        override val cornerRadius: Float?,
        override val accessibility: Accessibility?,
        @Transient var isVisible: Boolean,
        @Transient var error: String
    ) : Block(
        bgColor, horizontalLayout, verticalLayout,
        horizontalAlignment, verticalAlignment,
        margins, padding, cornerRadius, accessibility
    ) {

        /**
         * Returns true only when the id matches and visibility actually changes. A call that keeps
         * the same visibility is ignored, even if it brings a new error.
         */
        fun updateVisibility(inputId: String, isVisible: Boolean, error: String? = null): Boolean {
            if (inputId == this.inputId && this.isVisible != isVisible) {
                this.isVisible = isVisible
                // A null error keeps the previous text, so hiding and then re-showing without a
                // message shows the old error again.
                if (error != null)
                    this.error = error
                return true
            }
            return false
        }
    }
}
