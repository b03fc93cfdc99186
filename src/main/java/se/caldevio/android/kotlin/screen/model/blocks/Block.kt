/*
 * Models the blocks a screen is built from: a sealed Block hierarchy whose subtypes are read from
 * JSON through Gson, with the subtype picked by a "type" tag. Every block carries the same layout
 * settings (background, layout modes, alignments, margins, padding, corner radius, accessibility),
 * and StackContainer nests further blocks, which deepFlatten collapses into a list of leaves.
 * Input blocks implement InputBlock so a caller can read a value by key and write it back with
 * update. ValidatableBlock adds lazily built validation whose error shows only once the input is
 * both dirty and touched. Button and InputValidationError react to per-input validity reported by
 * inputId, enabling the button or showing the error message.
 */
package se.caldevio.android.kotlin.screen.model.blocks

import android.text.Layout
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.Margins
import se.caldevio.android.kotlin.screen.model.Padding
import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.screen.model.ScreenPart
import se.caldevio.android.kotlin.screen.model.Size
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.model.fivecolumn.Badge
import se.caldevio.android.kotlin.screen.model.validation.InputValidator
import se.caldevio.android.kotlin.screen.model.validation.ValidationManager
import se.caldevio.android.kotlin.screen.model.validation.ValidationResult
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
    /**
     * Holds the Gson wiring for the hierarchy and the flattening helpers; defaultPart is private
     * and only handed to the factory.
     */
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

        /**
         * Each subtype that should be readable from JSON must be registered here with its tag;
         * EmptyBlock and the abstract ValidatableBlock are not, so they are only ever built in
         * code. The factory also receives ScreenPart.listener and the empty alert-colored
         * defaultPart, and its own code decides how they are used.
         */
        fun gsonFactory(): RuntimeTypeAdapterFactory<Block> {
            val factory = RuntimeTypeAdapterFactory.of(
                Block::class.java, "type", ScreenPart.listener, defaultPart
            )
                .registerSubtype(StackContainer::class.java, "stack_container")
                .registerSubtype(Text::class.java, "text")
                .registerSubtype(Image::class.java, "image")
                .registerSubtype(Button::class.java, "button")
                .registerSubtype(Shape::class.java, "shape")
                .registerSubtype(Animation::class.java, "animation")
                .registerSubtype(DateTimePicker::class.java, "date_time_picker")
                .registerSubtype(Picker::class.java, "picker")
                .registerSubtype(Toggle::class.java, "toggle")
                .registerSubtype(Checkbox::class.java, "checkbox")
                .registerSubtype(RadioButton::class.java, "radio_button")
                .registerSubtype(Pdf::class.java, "pdf")
                .registerSubtype(InputValidationError::class.java, "input_validation_error")

            return factory
        }

        /**
         * Recurses through nested containers and returns only non-container blocks, in order;
         * containers themselves never appear in the result. Example: Stack[Text, Stack[Image,
         * Button]] gives [Text, Image, Button], an empty container gives an empty list, and any
         * other block gives a one-element list holding itself.
         */
        fun Block.deepFlatten(): List<Block> {
            return this.let {
                mutableListOf<Block>().also { flatList ->
                    if (it is StackContainer) {
                        // This inner it is each child item and shadows the outer it, which is the
                        // container.
                        it.items.forEach {
                            flatList.addAll(it.deepFlatten())
                        }
                    } else {
                        flatList.add(it)
                    }
                }
            }
        }

        // The same JVM signature as the extension form above, so it gets its own JVM name.
        @JvmName("deepFlattenOf")
        fun deepFlatten(block: Block): List<Block> = block.deepFlatten()
    }

    /**
     * Serialized names are the lowercase words, so JSON "start", "center" and "end" map onto these
     * constants.
     */
    enum class Alignment {
        @SerializedName("start")
        START,

        @SerializedName("center")
        CENTER,

        @SerializedName("end")
        END;

        /**
         * The same constant maps to a different Gravity depending on the axis; START is TOP
         * vertically but START horizontally. The default treats the call as vertical, so a
         * horizontal caller must pass false.
         */
        fun toGravity(isVertical: Boolean = true): Int = when (this) {
            START -> if (isVertical) Gravity.TOP else Gravity.START
            CENTER -> if (isVertical) Gravity.CENTER_VERTICAL else Gravity.CENTER_HORIZONTAL
            END -> if (isVertical) Gravity.BOTTOM else Gravity.END
        }

        /**
         * Unlike toGravity this ignores the axis, and CENTER yields Gravity.CENTER, which centers
         * on both axes at once.
         */
        val toLayoutPosition: Int
            get() {
                return when (this) {
                    START -> Gravity.START
                    CENTER -> Gravity.CENTER
                    END -> Gravity.END
                }
            }
    }

    /**
     * Joins the vertical and horizontal gravities with a bitwise or; for example, vertical END
     * with horizontal START gives Gravity.BOTTOM or Gravity.START.
     */
    fun getGravity(): Int = verticalAlignment.toGravity(true) or horizontalAlignment.toGravity(false)

    /**
     * Every field is nullable, so an absent JSON key leaves it null rather than false or empty.
     */
    data class Accessibility(
        val hideForAssistiveTechnology: Boolean?,
        val label: String?,
        val descriptor: Descriptor?
    ) {
        sealed class Descriptor {
            data class Heading(val level: Int) : Descriptor()

            object Paragraph : Descriptor()

            companion object {
                /**
                 * Registers "paragraph" for the Paragraph object and "heading" for Heading, which
                 * also carries its level.
                 */
                fun gsonFactory(): RuntimeTypeAdapterFactory<Descriptor> {
                    return RuntimeTypeAdapterFactory.of(
                        Descriptor::class.java, "type"
                    )
                        .registerSubtype(Paragraph::class.java, "paragraph")
                        .registerSubtype(Heading::class.java, "heading")
                }
            }
        }
    }

    /**
     * Beyond its look, a button can start out disabled and become enabled once every input listed
     * in disabledState.enabledByInputIds is reported valid; the transient isEnabled and
     * enabledByStatus hold that state and are never read from JSON.
     */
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
    ) : Block(bgColor, horizontalLayout, verticalLayout, horizontalAlignment,
        verticalAlignment, margins, padding, cornerRadius, accessibility
    ) {

        /**
         * Runs its body only while the map is still null, so repeated calls keep the recorded
         * statuses. Every listed input starts as false, and the button starts enabled only when
         * there is no disabledState at all.
         */
        fun initializeStatus() {
            if (enabledByStatus == null) {
                enabledByStatus = mutableMapOf()
                disabledState?.enabledByInputIds?.forEach {
                    enabledByStatus?.put(it, false)
                }
                isEnabled = disabledState == null
            }
        }

        // Records the validity of an input; returns whether it differs from the previous value.
        fun updateEnabled(inputId: String, valid: Boolean): Boolean {
            // A key that was never recorded yields null here, so its first report always counts as
            // a change.
            val enabledBefore = enabledByStatus?.get(inputId)
            enabledByStatus?.put(inputId, valid)
            // Enabled means no recorded input is false. Example: with {a=false, b=true},
            // updateEnabled("a", true) leaves no false value, so isEnabled becomes true and true
            // is returned. Before initializeStatus the map is null, nothing is recorded and the
            // null comparison makes isEnabled true.
            isEnabled = enabledByStatus?.values?.contains(false) != true
            // Any inputId is recorded, including ones not listed in enabledByInputIds, and each
            // recorded input counts toward isEnabled.
            return enabledBefore != valid
        }

        /**
         * JSON "start" and "end" choose which side of the title the icon sits on.
         */
        enum class IconSide {
            @SerializedName("start") START,
            @SerializedName("end") END
        }

        /**
         * A remote image shown at the given size on one side of the button title.
         */
        data class Icon(
            val image: RemoteImage,
            val size: Size,
            val side: IconSide
        )

        /**
         * The title, color and icons used while the button is disabled; enabledByInputIds lists
         * the inputs whose validity enables it.
         */
        data class DisabledState(
            val title: XMLAttributedText,
            val color: DynamicColor,
            val icon: Icon?,
            val edgeIcon: Icon?,
            val enabledByInputIds: List<String>
        )
    }

    /**
     * Plays the animation found at url the given number of times; only these two fields are
     * specific to it.
     */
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

    /**
     * How a block sizes itself along one axis; Stretch weights default to 1, Hug carries a minimum
     * size and Fixed an exact size.
     */
    sealed class LayoutMode {
        data class Stretch(val weight: Int = 1) : LayoutMode()
        data class Hug(val minSize: Int) : LayoutMode()
        data class Fixed(val size: Int) : LayoutMode()
        companion object {
            // The subtype is chosen by the "type" field of the JSON object
            fun gsonFactory(): RuntimeTypeAdapterFactory<LayoutMode> = RuntimeTypeAdapterFactory.of(LayoutMode::class.java, "type")
                    .registerSubtype(Stretch::class.java, "stretch")
                    .registerSubtype(Hug::class.java, "hug")
                    .registerSubtype(Fixed::class.java, "fixed")
        }
    }

    /**
     * A boolean input whose value is the selected flag and whose optional single validator checks
     * that boolean.
     */
    data class Checkbox(
        var selected: Boolean,
        val action: Action?,
        override val inputId: String,
        val validator: InputValidator.BooleanValueInputValidator?,
        override val bgColor: DynamicColor?,
        override val horizontalLayout: LayoutMode,
        override val verticalLayout: LayoutMode,
        override val horizontalAlignment: Alignment,
        override val verticalAlignment: Alignment,
        override val margins: Margins,
        override val padding: Padding,
        override val cornerRadius: Float?,
        override val accessibility: Accessibility?,
    ) : ValidatableBlock(
        bgColor = bgColor,
        horizontalLayout = horizontalLayout,
        verticalLayout = verticalLayout,
        horizontalAlignment = horizontalAlignment,
        verticalAlignment = verticalAlignment,
        margins = margins,
        padding = padding,
        cornerRadius = cornerRadius,
        accessibility = accessibility
    ) {
        /**
         * Yields a list of zero or one validator, so an absent validator means nothing is checked.
         */
        override val inputValidators
            get() = validator?.let { listOf(it) } ?: emptyList()

        override val key: String
            get() = inputId

        override fun value() = selected

        // Mutates the selection in place and returns this same block
        override fun update(value: Any?, isToggle: Boolean): Block {
            // A toggle flips the current state and ignores value; otherwise only the Boolean true
            // selects, so null, false or the string "true" all clear it.
            selected = if (isToggle) {
                !this.selected
            } else {
                value == true
            }
            return this
        }
    }

    /**
     * A date, time or date-time input whose value is a Joda DateTime and whose validators compare
     * epoch milliseconds.
     */
    data class DateTimePicker(
            var value: DateTime?,
            val placeholder: String?,
            val inactiveLineColor: DynamicColor,
            val activeLineColor: DynamicColor,
            val dateTimeType: Type,
            val format: String,
            val expandIcon: RemoteImage?,
            var defaultValue: DateTime?,
            val label: XMLAttributedText?,
            override val inputId: String,
            val validators: List<InputValidator.LongInputValidator>?,
            val dateInputStyle: DateInputStyle = DateInputStyle.OS_DEFAULT,
            override val bgColor: DynamicColor?,
            override val horizontalLayout: LayoutMode,
            override val verticalLayout: LayoutMode,
            override val horizontalAlignment: Alignment,
            override val verticalAlignment: Alignment,
            override val margins: Margins,
            override val padding: Padding,
            override val cornerRadius: Float?,
            override val accessibility: Accessibility?
    ) : ValidatableBlock(
            bgColor,
            horizontalLayout,
            verticalLayout,
            horizontalAlignment,
            verticalAlignment,
            margins,
            padding,
            cornerRadius,
            accessibility
    ) {
        /**
         * A null validator list means no validation rather than an error.
         */
        override val inputValidators: List<InputValidator>
            get() = validators ?: emptyList()

        override val key: String
            get() = inputId

        // Selected date as epoch milliseconds
        override fun value(): Long? = value?.millis

        /**
         * The value must be a DateTime; isToggle is ignored, and the stored value is replaced in
         * place.
         */
        override fun update(value: Any?, isToggle: Boolean): Block {
            this.value = value as DateTime
            return this
        }

        /**
         * Takes the maxValue of the first LongLowerThanInputValidator, or null when there is none;
         * takeIf guards get(0) against an empty list.
         */
        val maxValue: Long?
            get() = validators?.filterIsInstance<InputValidator.LongLowerThanInputValidator>()
                    ?.takeIf { it.isNotEmpty() }?.get(0)?.maxValue

        /**
         * Takes the minValue of the first LongGreaterThanInputValidator in the same way, or null
         * when none is present.
         */
        val minValue: Long?
            get() = validators?.filterIsInstance<InputValidator.LongGreaterThanInputValidator>()
                    ?.takeIf { it.isNotEmpty() }?.get(0)?.minValue

        /**
         * JSON "os_default", "calendar" and "numbers"; OS_DEFAULT is the constructor default when
         * the style is omitted.
         */
        enum class DateInputStyle {
            @SerializedName("os_default") OS_DEFAULT,
            @SerializedName("calendar") CALENDAR,
            @SerializedName("numbers") NUMBERS,
        }

        /**
         * Chooses whether the picker asks for a date, a time or both.
         */
        enum class Type {
            @SerializedName("date") DATE,
            @SerializedName("time") TIME,
            @SerializedName("datetime") DATETIME
        }
    }

    /**
     * A shared singleton that hugs to zero size with no margins, padding, background or corner
     * radius.
     */
    object EmptyBlock : Block(
            bgColor = null,
            horizontalLayout = LayoutMode.Hug(0), verticalLayout = LayoutMode.Hug(0),
            horizontalAlignment = Alignment.START, verticalAlignment = Alignment.START,
            margins = Margins(0, 0, 0, 0), padding = Padding(0, 0, 0, 0),
            cornerRadius = null, accessibility = null
    )

    /**
     * Shows a remote image scaled by contentMode, optionally tappable through action and marked
     * with a badge.
     */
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
        /**
         * JSON names differ from the constant names: "aspect_fit" maps to FIT and "aspect_fill" to
         * FILL.
         */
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

            /**
             * Maps each mode onto an ImageView scale type; FILL crops with CENTER_CROP, while LEFT
             * and RIGHT fit the image to the start or end.
             */
            fun toScaleType(): ImageView.ScaleType {
                return when (this) {
                    FIT -> ImageView.ScaleType.FIT_CENTER
                    FILL -> ImageView.ScaleType.CENTER_CROP
                    CENTER -> ImageView.ScaleType.CENTER
                    LEFT -> ImageView.ScaleType.FIT_START
                    RIGHT -> ImageView.ScaleType.FIT_END
                }
            }
        }
    }

    /**
     * Common access to an input's value; in every implementation here key simply returns inputId.
     */
    interface InputBlock {
        val inputId: String
        val key: String

        /**
         * Implementations here change their own state and return the same instance instead of a
         * copy, so any holder of the block sees the new value.
         */
        fun update(value: Any?, isToggle: Boolean = false): Block
        fun value(): Any?
    }

    /**
     * Shows the validation error of the input whose id matches inputId; isVisible and error are
     * transient, so Gson never fills them from JSON.
     */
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
         * Returns true only when the id matches and the visibility actually changes. The message
         * is replaced only in that case and only when non-null, so hiding without an error keeps
         * the old text. Example: visible=false, then ("x", true, "Required") shows "Required" and
         * returns true, and repeating the same call returns false.
         */
        fun updateVisibility(inputId: String, isVisible: Boolean, error: String? = null): Boolean {
            if (inputId == this.inputId && this.isVisible != isVisible) {
                this.isVisible = isVisible
                if (error != null)
                    this.error = error
                return true
            }
            return false
        }
    }

    /**
     * Refers to the document by a relative URL, with separate actions for tapping, successful
     * loading and failed loading.
     */
    data class Pdf(
            val relativeUrl: String,
            val title: String?,
            val action: Action?,
            val onLoadAction: Action?,
            val onLoadFailedAction: Action?,
            override val bgColor: DynamicColor?,
            override val horizontalLayout: LayoutMode,
            override val verticalLayout: LayoutMode,
            override val horizontalAlignment: Alignment,
            override val verticalAlignment: Alignment,
            override val margins: Margins,
            override val padding: Padding,
            override val cornerRadius: Float?,
            override val accessibility: Accessibility?
    ) : Block(bgColor, horizontalLayout, verticalLayout, horizontalAlignment, verticalAlignment, margins, padding, cornerRadius, accessibility)

    /**
     * A choice among items whose value is the selected itemId; validators are regex checks on that
     * string.
     */
    data class Picker(
        val placeholder: String,
        val inactiveLineColor: DynamicColor,
        val activeLineColor: DynamicColor,
        val items: List<Item>,
        var selectedItemId: String?,
        var defaultSelectedItemId: String?,
        val expandIcon: RemoteImage,
        val label: XMLAttributedText?,
        override val inputId: String,
        val validators: List<InputValidator.RegExInputValidator>?,
        override val bgColor: DynamicColor?,
        override val horizontalLayout: LayoutMode,
        override val verticalLayout: LayoutMode,
        override val horizontalAlignment: Alignment,
        override val verticalAlignment: Alignment,
        override val margins: Margins,
        override val padding: Padding,
        override val cornerRadius: Float?,
        override val accessibility: Accessibility?
    ) : ValidatableBlock(
        bgColor,
        horizontalLayout,
        verticalLayout,
        horizontalAlignment,
        verticalAlignment,
        margins,
        padding,
        cornerRadius,
        accessibility
    ) {
        override val key: String
            get() = inputId

        override val inputValidators: List<InputValidator>
            get() = validators ?: emptyList()

        // Returns null while nothing is selected.
        override fun value(): String? {
            return selectedItemId
        }

        override fun update(value: Any?, isToggle: Boolean): Block {
            // A non-String value, including null, clears the selection; isToggle is ignored.
            selectedItemId = value as? String
            return this
        }

        // itemId is what gets stored and validated, while title is what is shown.
        data class Item(val itemId: String, val title: String)
    }

    /**
     * Buttons of one group share an inputId and differ by itemId, so the group's value comes from
     * whichever button is selected.
     */
    data class RadioButton(
        var selected: Boolean,
        val action: Action?,
        override val inputId: String,
        val itemId: String,
        val validator: InputValidator.RegExInputValidator?,
        override val bgColor: DynamicColor?,
        override val horizontalLayout: LayoutMode,
        override val verticalLayout: LayoutMode,
        override val horizontalAlignment: Alignment,
        override val verticalAlignment: Alignment,
        override val margins: Margins,
        override val padding: Padding,
        override val cornerRadius: Float?,
        override val accessibility: Accessibility?,
    ) : ValidatableBlock(
        bgColor,
        horizontalLayout,
        verticalLayout,
        horizontalAlignment,
        verticalAlignment,
        margins,
        padding,
        cornerRadius,
        accessibility,
    ) {
        /**
         * Zero or one regex validator, applied to the itemId string.
         */
        override val inputValidators: List<InputValidator.RegExInputValidator>
            get() = validator?.let { listOf(it) } ?: emptyList()

        override val key: String
            get() = inputId

        // Only the selected button of a group reports its item id.
        override fun value(): String? = if (selected) itemId else null

        /**
         * Selects this button only when the given value equals its own itemId. Passing the same
         * value to every button of a group leaves just the matching one selected: with items "a"
         * and "b", update("b") clears "a" and selects "b".
         */
        override fun update(value: Any?, isToggle: Boolean): Block {
            selected = (value as? String) == itemId
            return this
        }
    }

    data class Shadow(val offset: Int) {
        // Elevation is the offset plus a third of it.
        fun toElevation(): Float {
            // Uses integer division before the float conversion: offset 10 gives 10 + 3 = 13f, and
            // offset 2 gives 2 + 0 = 2f.
            return (offset + offset / 3).toFloat()
        }
    }

    /**
     * Holds nothing but the common layout fields, so it draws only its background, corners and
     * spacing.
     */
    data class Shape(
        override val bgColor: DynamicColor?,
        override val horizontalLayout: LayoutMode,
        override val verticalLayout: LayoutMode,
        override val horizontalAlignment: Alignment,
        override val verticalAlignment: Alignment,
        override val margins: Margins,
        override val padding: Padding,
        override val cornerRadius: Float?,
        override val accessibility: Accessibility?,
    ) : Block(
        bgColor = bgColor,
        horizontalLayout = horizontalLayout,
        verticalLayout = verticalLayout,
        horizontalAlignment = horizontalAlignment,
        verticalAlignment = verticalAlignment,
        margins = margins,
        padding = padding,
        cornerRadius = cornerRadius,
        accessibility = accessibility,
    )

    /**
     * Renders attributed text; selectable tells whether the user may select it.
     */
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

        // @Keep stops code shrinking from removing or renaming this enum, whose constants are
        // matched against JSON by their serialized names.
        @Keep
        enum class Orientation {
            @SerializedName("vertical")
            VERTICAL,

            @SerializedName("horizontal")
            HORIZONTAL;

            /**
             * Translates the orientation into the matching LinearLayout constant.
             */
            fun toOrientationMode(): Int {
                return when (this) {
                    VERTICAL -> LinearLayout.VERTICAL
                    HORIZONTAL -> LinearLayout.HORIZONTAL
                }
            }
        }

    }

    // Base for input blocks that validate their value and track error state.
    abstract class ValidatableBlock(
        @Transient override val bgColor: DynamicColor?,
        @Transient override val horizontalLayout: LayoutMode,
        @Transient override val verticalLayout: LayoutMode,
        @Transient override val horizontalAlignment: Alignment,
        @Transient override val verticalAlignment: Alignment,
        @Transient override val margins: Margins,
        @Transient override val padding: Padding,
        @Transient override val cornerRadius: Float?,
        @Transient override val accessibility: Accessibility?
    ): InputBlock, Block(bgColor, horizontalLayout, verticalLayout, horizontalAlignment, verticalAlignment, margins, padding, cornerRadius, accessibility) {

        /**
         * Set to true by validate on a failed submit; together with isTouched it gates
         * isInErrorState.
         */
        @Transient
        var isDirty: Boolean = false
        /**
         * Also set on a failed submit; an Invalid result alone does not show an error until both
         * flags are true.
         */
        @Transient
        var isTouched: Boolean = false

        /**
         * Cached manager, built once from inputValidators by getManager.
         */
        private var validationManager: ValidationManager? = null

        /**
         * The validators the manager is built from; an empty list is allowed.
         */
        abstract val inputValidators: List<InputValidator>

        // Creates the validation manager lazily on first use.
        private fun getManager(): ValidationManager {
            // inputValidators is read only on the first call; after that the same manager and its
            // last result are reused.
            val manager = validationManager ?: ValidationManager(inputValidators)
            this.validationManager = manager
            return manager
        }

        /**
         * Requires an Invalid result from the manager and both isDirty and isTouched, so a wrong
         * value stays quiet until both flags are set.
         */
        val isInErrorState: Boolean
            get() = (getManager().validationResult as? ValidationResult.Invalid != null) && isDirty && isTouched

        /**
         * Gives the message of the current Invalid result, or null when the result is not Invalid.
         */
        val error: String?
            get() = (getManager().validationResult as? ValidationResult.Invalid)?.errorMessage

        /**
         * A call for another inputId returns Valid without validating; since the default inputId
         * is null and this.inputId is a non-null String, omitting it also returns Valid.
         */
        fun validate(inputId: String? = null, value: Any?, isSubmit: Boolean = false): ValidationResult {
            if (inputId != this.inputId) { return ValidationResult.Valid }

            val result = getManager().validate(value = value)

            // On submit, a failure marks the input touched and dirty so isInErrorState turns true
            // at once, even if the user never edited it.
            if (result is ValidationResult.Invalid && isSubmit) {
                isTouched = true
                isDirty = true
            }

            // A null result from the manager is treated as Valid.
            return result ?: ValidationResult.Valid
        }
    }

    /**
     * An on/off switch whose value is active; enabled and both colors come from JSON alongside the
     * common layout fields.
     */
    data class Toggle(
        var active: Boolean,
        val action: Action?,
        val inactiveColor: DynamicColor,
        val activeColor: DynamicColor,
        val enabled: Boolean,
        override val inputId: String,
        val validator: InputValidator.BooleanValueInputValidator?,
        override val bgColor: DynamicColor?,
        override val horizontalLayout: LayoutMode,
        override val verticalLayout: LayoutMode,
        override val horizontalAlignment: Alignment,
        override val verticalAlignment: Alignment,
        override val margins: Margins,
        override val padding: Padding,
        override val cornerRadius: Float?,
        override val accessibility: Accessibility?
    ): ValidatableBlock(bgColor, horizontalLayout, verticalLayout, horizontalAlignment, verticalAlignment, margins, padding, cornerRadius, accessibility) {
        override val key: String
            get() = inputId

        override fun value(): Boolean = active

        override fun update(value: Any?, isToggle: Boolean): Block {
            // Only the Boolean true turns it on, and anything else turns it off; unlike Checkbox,
            // isToggle is ignored here.
            this.active = (value as? Boolean) == true

            return  this
        }

        /**
         * Zero or one boolean validator, as with Checkbox.
         */
        override val inputValidators: List<InputValidator>
            get() = validator?.let { listOf(it) } ?: emptyList()
    }
}
