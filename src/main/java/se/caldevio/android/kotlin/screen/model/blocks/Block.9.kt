package se.caldevio.android.kotlin.screen.model.blocks

import android.view.Gravity
import android.widget.LinearLayout
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.Margins
import se.caldevio.android.kotlin.screen.model.Padding
import se.caldevio.android.kotlin.screen.model.action.Action

/***
 * A [Block] is a composable entity. It can be one out of many different view types with a set of common attributes.
 */

@Keep
sealed class Block constructor(
    // Layout config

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

    @Keep
    enum class Alignment {
        @SerializedName("start")
        START,

        @SerializedName("center")
        CENTER,

        @SerializedName("end")
        END;

        val toLayoutPosition: Int
            get() {
                return when (this) {
                    START -> Gravity.START
                    // Gravity.CENTER centres on both axes, so the same value serves horizontal and
                    // vertical alignment.
                    CENTER -> Gravity.CENTER
                    END -> Gravity.END
                }
            }
    }

    /**
     * Used to define layout behavior within a container
     */

    @Keep
    sealed class LayoutMode(@SerializedName("type") val type: String) {

        data class Fixed(@SerializedName("value") val value: Float) : LayoutMode("fixed") {
            override fun toString(): String {
                // This prints the serialized type instead of the class name, so Fixed(12.0) shows
                // as "fixed(12.0)".
                return "$type($value)"
            }
        }

        data class Proportional(@SerializedName("value") val value: Int) : LayoutMode("proportional") {
            override fun toString(): String {
                return "$type($value)"
            }
        }

        data class Ratio(@SerializedName("horizontal") val horizontal: Int,
                         @SerializedName("vertical") val vertical: Int) : LayoutMode("ratio") {
            override fun toString(): String {
                // Ratio(16, 9) prints as "ratio(16,9)".
                return "$type($horizontal,$vertical)"
            }
        }

        class FillContainer : LayoutMode("fill_container") {

            /**
             * This class has no fields, so any two instances compare equal even when they are
             * created separately.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is FillContainer) return false
                return true
            }

            /**
             * The hash comes from the class alone, which keeps it consistent with equals because
             * all instances are equal.
             */
            override fun hashCode(): Int {
                return javaClass.hashCode()
            }
        }

        class FillParent : LayoutMode("fill_parent") {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is FillParent) return false
                return true
            }

            override fun hashCode(): Int {
                return javaClass.hashCode()
            }
        }

        class WrapContent : LayoutMode("wrap_content") {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is WrapContent) return false
                return true
            }

            override fun hashCode(): Int {
                return javaClass.hashCode()
            }
        }
    }

    data class Text constructor(
        val text: XMLAttributedText,
        val selectable: Boolean,

        // Layout config

        override val bgColor: DynamicColor?,
        override val horizontalLayout: LayoutMode,
        override val verticalLayout: LayoutMode,
        override val horizontalAlignment: Alignment,
        override val verticalAlignment: Alignment,
        override val margins: Margins,
        override val padding: Padding,
        override val cornerRadius: Float?,
        override val accessibility: Accessibility?

    ) : Block(bgColor = bgColor,
            horizontalLayout = horizontalLayout,
            verticalLayout = verticalLayout,
            horizontalAlignment = horizontalAlignment,
            verticalAlignment = verticalAlignment,
            margins = margins,
            padding = padding,
            cornerRadius = cornerRadius,
            accessibility = accessibility)

    @Keep
    data class Shadow(val offset: Int) {
        fun toElevation(): Float {
            // Integer division adds a third of the offset, rounded toward zero, so the elevation
            // is about 4/3 of the offset. Offset 3 gives 3 + 1 = 4, offset 5 gives 5 + 1 = 6,
            // offset 2 gives 2 + 0 = 2, and offset -4 gives -4 + -1 = -5.
            val floatToReturn = (offset + (offset / 3)).toFloat()
            return floatToReturn
        }
    }

    /**
     * Container view types has a list of sub-blocks, and can be assigned some container-specific options.
     *
     */

    data class StackContainer(val items: List<Block>,
                              val orientation: Orientation,
                              val highlightColor: DynamicColor?,
                              val action: Action?,
                              val shadow: Shadow?,

                              // Layout config

                              override val bgColor: DynamicColor?,
                              override val horizontalLayout: LayoutMode,
                              override val verticalLayout: LayoutMode,
                              override val horizontalAlignment: Alignment,
                              override val verticalAlignment: Alignment,
                              override val margins: Margins,
                              override val padding: Padding,
                              override val cornerRadius: Float?,
                              override val accessibility: Accessibility?)
        : Block(bgColor = bgColor,
            horizontalLayout = horizontalLayout,
            verticalLayout = verticalLayout,
            horizontalAlignment = horizontalAlignment,
            verticalAlignment = verticalAlignment,
            margins = margins,
            padding = padding,
            cornerRadius = cornerRadius,
            accessibility = accessibility) {

        @Keep
        enum class Orientation {
            @SerializedName("vertical")
            VERTICAL,

            @SerializedName("horizontal")
            HORIZONTAL;

            /**
             * This maps each orientation to the matching LinearLayout orientation constant.
             */
            fun toOrientationMode(): Int {
                return when (this) {
                    VERTICAL -> LinearLayout.VERTICAL
                    HORIZONTAL -> LinearLayout.HORIZONTAL
                }
            }
        }

    }

}
