package se.caldevio.android.kotlin.screen.model.blocks

import com.google.gson.annotations.SerializedName
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.Margins
import se.caldevio.android.kotlin.screen.model.Padding
import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.screen.model.Size
import se.caldevio.android.kotlin.screen.model.action.Action

// Shared layout fields of a block, and the Button block with its disabled state, icon and
// enabled-by-status handling.
sealed class Block {
    /**
     * Gson skips transient fields, so these base backing fields stay out of JSON and do not clash
     * with the same-named fields a subclass declares.
     */
    @Transient
    open val bgColor: DynamicColor? = null

    @Transient
    open val horizontalLayout: LayoutMode? = null

    @Transient
    open val verticalLayout: LayoutMode? = null

    @Transient
    open val horizontalAlignment: Alignment? = null

    @Transient
    open val verticalAlignment: Alignment? = null

    @Transient
    open val margins: Margins? = null

    @Transient
    open val padding: Padding? = null

    @Transient
    open val cornerRadius: Float? = null

    @Transient
    open val accessibility: Accessibility? = null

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
        @Transient private var enabledByStatus: MutableMap<String, Boolean>? = null,
    ) : Block() {

        fun initializeStatus() {
            // Runs once; later calls keep the validity already recorded.
            if (enabledByStatus == null) {
                enabledByStatus = mutableMapOf()
                disabledState?.enabledByInputIds?.forEach {
                    enabledByStatus?.put(it, false)
                }
                // Any disabled state starts the button disabled, even with no input ids listed.
                isEnabled = disabledState == null
            }
        }

        // Records the validity of an input; returns whether it differs from the previous value.
        fun updateEnabled(inputId: String, valid: Boolean): Boolean {
            // Before initializeStatus the map is null: nothing is stored, isEnabled becomes true
            // and the result is true.
            val enabledBefore = enabledByStatus?.get(inputId)
            enabledByStatus?.put(inputId, valid)
            // Enabled only while no recorded input is false; an empty map counts as enabled.
            isEnabled = enabledByStatus?.values?.contains(false) != true
            // An id's first report compares against null, so it always returns true.
            return enabledBefore != valid
        }

        enum class IconSide {
            @SerializedName("start") START,
            @SerializedName("end") END
        }

        data class Icon(
            val image: RemoteImage,
            val size: Size,
            val side: IconSide
        )

        data class DisabledState(
            val title: XMLAttributedText,
            val color: DynamicColor,
            val icon: Icon?,
            val edgeIcon: Icon?,
            val enabledByInputIds: List<String>
        )
    }

}
