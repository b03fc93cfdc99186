package se.caldevio.android.kotlin.screen.model.blocks

import android.text.Layout
import android.view.Gravity
import com.google.gson.annotations.SerializedName
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.Margins
import se.caldevio.android.kotlin.screen.model.Padding
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.utils.RuntimeTypeAdapterFactory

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
    companion object {
        // Empty, centered text block in the "alert" color
        private val defaultPart: Block = Text(
            XMLAttributedText.Builder()
                .withText("")
                .withColor(ColorReference("alert"))
                .withAlignment(Layout.Alignment.ALIGN_CENTER)
                .build(),
            false,
            null,
            LayoutMode.Hug(0),
            LayoutMode.Hug(0),
            Alignment.CENTER,
            Alignment.CENTER,
            Margins(0, 0, 0, 0),
            Padding(0, 0, 0, 0),
            null,
            null
        )
    }

    enum class Alignment {
        /**
         * JSON uses lowercase names, so "start" maps to START.
         */
        @SerializedName("start")
        START,

        @SerializedName("center")
        CENTER,

        @SerializedName("end")
        END;

        /**
         * The same value maps differently per axis: START becomes TOP vertically but START
         * horizontally, so callers must pass false for the horizontal axis.
         */
        fun toGravity(isVertical: Boolean = true): Int = when (this) {
            START -> if (isVertical) Gravity.TOP else Gravity.START
            CENTER -> if (isVertical) Gravity.CENTER_VERTICAL else Gravity.CENTER_HORIZONTAL
            END -> if (isVertical) Gravity.BOTTOM else Gravity.END
        }
    }

    /**
     * Vertical and horizontal gravity use separate bits, so OR-ing them keeps both. For example,
     * vertical END with horizontal START gives Gravity.BOTTOM or Gravity.START.
     */
    fun getGravity(): Int = verticalAlignment.toGravity(true) or horizontalAlignment.toGravity(false)

    data class Accessibility(
        val hideForAssistiveTechnology: Boolean?,
        val label: String?,
        val descriptor: Descriptor?
    ) {
        sealed class Descriptor {
            data class Heading(val level: Int) : Descriptor()

            object Paragraph : Descriptor()

            companion object {
                fun gsonFactory(): RuntimeTypeAdapterFactory<Descriptor> {
                    // The "type" field picks the subtype, so {"type":"heading","level":2} becomes
                    // Heading(2). A new Descriptor subclass must be registered here to be
                    // deserialized.
                    return RuntimeTypeAdapterFactory.of(
                        Descriptor::class.java, "type"
                    )
                        .registerSubtype(Paragraph::class.java, "paragraph")
                        .registerSubtype(Heading::class.java, "heading")
                }
            }
        }
    }

    data class Button(
        val title: XMLAttributedText,
        val action: Action,
        val color: DynamicColor,
        val highlightColor: DynamicColor,
        val iconTitleGutter: Int,
        val icon: Icon?,
        val edgeIcon: Icon?,
        val disabledState: DisabledState?,
        override val bgColor: DynamicColor?,
        override val horizontalLayout: LayoutMode,
        override val verticalLayout: LayoutMode,
        override val horizontalAlignment: Alignment,
        override val verticalAlignment: Alignment,
        override val margins: Margins,
        override val padding: Padding,
        override val cornerRadius: Float?,
        override val accessibility: Accessibility?,
        @Transient var isEnabled: Boolean = true,
        @Transient var enabledByStatus: Map<String, Boolean>? = null
    ) : Block(bgColor, horizontalLayout, verticalLayout, horizontalAlignment,
        verticalAlignment, margins, padding, cornerRadius, accessibility
    )

    data class Animation(
        val url: String,
        val playCount: Int,
        override val bgColor: DynamicColor?,
        override val horizontalLayout: LayoutMode,
        override val verticalLayout: LayoutMode,
        override val horizontalAlignment: Alignment,
        override val verticalAlignment: Alignment,
        override val margins: Margins,
        override val padding: Padding,
        override val cornerRadius: Float?,
        override val accessibility: Accessibility?
    ) : Block(bgColor, horizontalLayout, verticalLayout, horizontalAlignment,
        verticalAlignment, margins, padding, cornerRadius, accessibility
    )
}
