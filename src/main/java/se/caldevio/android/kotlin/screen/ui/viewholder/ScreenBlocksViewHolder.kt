/*
 * Builds a fresh view tree for one BlocksPart on every bind and puts it inside the bound root.
 * createView picks a view for each block type and recurses through stackView for stack containers.
 * It then applies the styling every block shares: background, Hug minimum sizes, padding and
 * accessibility. layoutParams turns each block's horizontal and vertical layout modes and margins
 * into layout parameters. The parent's orientation decides whether Stretch becomes a weighted zero
 * size or MATCH_PARENT. Both listeners live in fields that setup fills before building, so pickers
 * receive the current input listener and tap or change handlers read the listeners only when an
 * event fires.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.databinding.ViewHolderScreenBlocksBinding
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.setXMLAttributedText
import se.caldevio.android.kotlin.extension.setCompatAccessibilityHeading
import se.caldevio.android.kotlin.screen.model.ActionEvent
import se.caldevio.android.kotlin.screen.model.ScreenActionViewHolder
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.model.blocks.Block
import se.caldevio.android.kotlin.screen.model.blocks.BlocksPart
import se.caldevio.android.kotlin.screen.model.input.InputEvent
import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent
import se.caldevio.android.kotlin.screen.ui.view.BadgeView
import se.caldevio.android.kotlin.screen.ui.view.DateTimePickerInputView
import se.caldevio.android.kotlin.screen.ui.view.PickerInputView
import se.caldevio.android.kotlin.util.DpUtil
import se.caldevio.android.kotlin.util.image.ImageLoader

/**
 * Draws a blocks part: the block tree becomes nested views, stack containers as linear layouts
 * and every other block as its own view, each sized by its layout modes.
 */
class ScreenBlocksViewHolder private constructor(
    private val binding: ViewHolderScreenBlocksBinding
) : RecyclerView.ViewHolder(binding.root), KoinComponent {

    /**
     * Injected lazily through KoinComponent and shared by image blocks and button icons.
     */
    private val imageLoader: ImageLoader by inject()
    /**
     * Click and change handlers read this field when the event fires rather than capturing it, so
     * a null listener silently drops actions.
     */
    private var actionListener: ScreenActionViewHolder.Listener? = null
    private var inputListener: ScreenInputEvent.Listener? = null

    /**
     * Every view built here and every dp conversion uses the item view's context.
     */
    private val context: Context
        get() = itemView.context

    /**
     * Each bind discards the previous block views and builds new ones, so nothing from a former
     * part survives recycling.
     */
    fun setup(
        part: BlocksPart,
        actionListener: ScreenActionViewHolder.Listener?,
        inputListener: ScreenInputEvent.Listener?
    ) {
        this.actionListener = actionListener
        this.inputListener = inputListener
        // The holder is recycled, so without this the previous part's views would pile up in the
        // same root.
        binding.blocksRoot.removeAllViews()
        // The root block has no parent orientation, so a Stretch mode on either axis becomes
        // MATCH_PARENT here.
        val view = createView(part.content)
        // Copying the MarginLayoutParams into FrameLayout params keeps the width, height and
        // margins, and the block's own alignment becomes the frame gravity.
        binding.blocksRoot.addView(view, FrameLayout.LayoutParams(layoutParams(part.content, null)).apply {
            gravity = part.content.getGravity()
        })
    }

    /**
     * Runs in two stages: the when expression builds the type-specific view, then the shared
     * properties below are applied to whatever view came out, including plain Views for shapes and
     * unknown blocks.
     */
    private fun createView(block: Block): View {
        val view = when (block) {
            is Block.StackContainer -> stackView(block)
            is Block.Text -> AppCompatTextView(context).apply {
                setXMLAttributedText(block.text)
                setTextIsSelectable(block.selectable)
            }
            is Block.Image -> imageView(block)
            is Block.Button -> buttonView(block)
            is Block.Animation -> LottieAnimationView(context).apply {
                // With an empty failure listener, a failed load from the URL is ignored and the
                // view stays blank.
                setFailureListener { }
                setAnimationFromUrl(block.url)
                // A play count of zero or less loops for ever.
                repeatCount = if (block.playCount > 0) block.playCount - 1 else LottieDrawable.INFINITE
                // repeatCount counts plays after the first, so a playCount of 3 gives repeatCount
                // 2 and three plays in total.
                playAnimation()
            }
            is Block.DateTimePicker -> DateTimePickerInputView(context).apply { setup(block, inputListener) }
            is Block.Picker -> PickerInputView(context).apply { setup(block, inputListener) }
            is Block.Toggle -> SwitchCompat(context).apply {
                // ColorStateList takes the first state set that matches, so index 0 pairs checked
                // with activeColor and index 1 pairs unchecked with inactiveColor.
                val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked))
                val colors = intArrayOf(block.activeColor.value, block.inactiveColor.value)
                trackTintList = ColorStateList(states, colors)
                // Track and thumb share one list, so both take the same colour in each state.
                thumbTintList = ColorStateList(states, colors)
                // The checked state is set before the listener is attached, so showing the initial
                // value sends no input or action event.
                isChecked = block.active
                isEnabled = block.enabled
                // Each flip reports the new boolean under the block's inputId, then runs the
                // block's action, if any, with the switch as the source view.
                setOnCheckedChangeListener { button, isChecked ->
                    inputListener?.onInputUpdate(InputEvent(block.inputId, isChecked, false))
                    block.action?.let { actionListener?.onAction(ActionEvent(button, it)) }
                }
            }
            is Block.Checkbox -> AppCompatCheckBox(context).apply {
                // Set before the listener exists, so binding does not report a change.
                isChecked = block.selected
                setOnCheckedChangeListener { button, isChecked ->
                    inputListener?.onInputUpdate(InputEvent(block.inputId, isChecked, false))
                    block.action?.let { actionListener?.onAction(ActionEvent(button, it)) }
                }
            }
            is Block.RadioButton -> AppCompatRadioButton(context).apply {
                // This button uses a click listener, not a checked-change listener, so tapping a
                // button that is already selected still reports its item id.
                isChecked = block.selected
                // The item id goes to the whole group, which deselects the other buttons.
                setOnClickListener {
                    inputListener?.onInputUpdate(InputEvent(block.inputId, block.itemId, true))
                    block.action?.let { actionListener?.onAction(ActionEvent(this, it)) }
                }
            }
            is Block.Pdf -> AppCompatTextView(context).apply {
                // A PDF block is shown only as its title text, and tapping it runs its action
                // through setOnAction.
                text = block.title
                setOnAction(this, block.action)
            }
            is Block.InputValidationError -> AppCompatTextView(context).apply {
                text = block.error
                setTextColor(ColorReference.alert)
                // GONE rather than INVISIBLE, so a hidden error takes no space in its stack.
                visibility = if (block.isVisible) View.VISIBLE else View.GONE
            }
            is Block.Shape, Block.EmptyBlock -> View(context)
            else -> View(context)
        }
        // Buttons and stacks set their own backgrounds with a ripple; if they passed through here,
        // the plain shape would replace that ripple.
        if (block !is Block.Button && block !is Block.StackContainer) background(block)?.let { view.background = it }
        // Hug keeps the content's size, but not below its minimum.
        (block.horizontalLayout as? Block.LayoutMode.Hug)?.let { view.minimumWidth = dp(it.minSize) }
        (block.verticalLayout as? Block.LayoutMode.Hug)?.let { view.minimumHeight = dp(it.minSize) }
        // Each padding side is converted from dp to pixels separately.
        view.setPadding(dp(block.padding.leading), dp(block.padding.top), dp(block.padding.trailing), dp(block.padding.bottom))
        // Accessibility is optional, and its flag is nullable, so only an explicit true hides the
        // view; null leaves the platform default.
        block.accessibility?.let { accessibility ->
            if (accessibility.hideForAssistiveTechnology == true) view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            accessibility.label?.let { view.contentDescription = it }
            if (accessibility.descriptor is Block.Accessibility.Descriptor.Heading) view.setCompatAccessibilityHeading()
        }
        return view
    }

    /**
     * Children are built by recursive calls to createView, so stacks can nest to any depth, and
     * each child's size is computed against this stack's orientation.
     */
    private fun stackView(block: Block.StackContainer): View = LinearLayout(context).apply {
        // This must be set before the loop, because the children's layoutParams and weight checks
        // read it.
        orientation = block.orientation.toOrientationMode()
        block.items.forEach { item ->
            // Each child is placed across the stack by its own alignment.
            addView(createView(item), LinearLayout.LayoutParams(layoutParams(item, orientation)).apply {
                // Weight is applied only to a Stretch mode along the stack's axis, where
                // layoutParams gave a zero size. For example, two children weighted 1 and 2 in a
                // horizontal stack share the free width one third and two thirds.
                gravity = item.getGravity()
                (item.horizontalLayout as? Block.LayoutMode.Stretch)?.takeIf { orientation == LinearLayout.HORIZONTAL }?.let { weight = it.weight.toFloat() }
                (item.verticalLayout as? Block.LayoutMode.Stretch)?.takeIf { orientation == LinearLayout.VERTICAL }?.let { weight = it.weight.toFloat() }
            })
        }
        // With no bgColor the ripple has no content layer and shows only on touch; with no
        // highlightColor the plain shape, or null, is used.
        background = withHighlight(background(block), block.highlightColor?.value, block.cornerRadius)
        // The shadow's elevation value is treated as dp and converted to pixels.
        block.shadow?.let { elevation = dp(it.toElevation()) }
        setOnAction(this, block.action)
    }

    /**
     * Returns the image view alone, or wraps it in a FrameLayout when the block has a badge; the
     * caller's layout params apply to whichever view is returned.
     */
    private fun imageView(block: Block.Image): View {
        val image = AppCompatImageView(context).apply {
            scaleType = block.contentMode.toScaleType()
            adjustViewBounds = true
            // The corner radius is converted to pixels as a float and is null when the block has
            // none.
            imageLoader.load(this, block.image, cornerRadius = block.cornerRadius?.let { dp(it) })
            block.image.accessibilityLabel?.let { contentDescription = it }
        }
        // The tap handler goes on the image view itself, so it stays on the image even when a
        // badge frame wraps it.
        setOnAction(image, block.action)
        val badge = block.badge ?: return image
        // The badge sits on the image's top end corner.
        return FrameLayout(context).apply {
            // Lets a badge drawn past the frame's bounds show instead of being cut off.
            clipChildren = false
            // The image fills the frame, and the frame takes the block's own size from the caller.
            addView(image, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            addView(BadgeView(context).apply {
                setup(badge, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP or Gravity.END))
            })
        }
    }

    /**
     * A disabled button shows its disabled title, colour and icons and takes no taps.
     */
    private fun buttonView(block: Block.Button): View {
        // Non-null only when the button is disabled and has a disabled state, so an enabled
        // button, or one without disabledState, uses its normal values.
        val disabled = block.disabledState?.takeIf { !block.isEnabled }
        // Title and colour fall back to the normal values when the disabled state leaves them
        // null.
        val title: XMLAttributedText = disabled?.title ?: block.title
        val color = disabled?.color?.value ?: block.color.value
        // Unlike the title and colour, the icons do not fall back: a disabled state with a null
        // icon shows no icon at all.
        val icon = if (disabled != null) disabled.icon else block.icon
        val edgeIcon = if (disabled != null) disabled.edgeIcon else block.edgeIcon
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            val titleView = AppCompatTextView(context).apply { setXMLAttributedText(title) }
            // Children are added in this order: start icon, title, end icon, edge icon. Each
            // icon's gutter margin sits on the side facing the title.
            icon?.takeIf { it.side == Block.Button.IconSide.START }?.let { addView(iconView(it, 0, dp(block.iconTitleGutter))) }
            // A zero width with weight 1 makes the title take all remaining width, which pushes
            // the end and edge icons to the far edge.
            addView(titleView, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
            icon?.takeIf { it.side == Block.Button.IconSide.END }?.let { addView(iconView(it, dp(block.iconTitleGutter), 0)) }
            // The edge icon follows the end icon and has the same start gutter.
            edgeIcon?.let { addView(iconView(it, dp(block.iconTitleGutter), 0)) }
            val shape = GradientDrawable().apply {
                setColor(color)
                block.cornerRadius?.let { cornerRadius = dp(it) }
            }
            // A disabled button gets the plain shape with no ripple.
            background = withHighlight(shape, block.highlightColor.value.takeIf { disabled == null }, block.cornerRadius)
            // A disabled button is not enabled and gets no click listener, so taps do nothing.
            isEnabled = block.isEnabled
            if (block.isEnabled) setOnAction(this, block.action)
        }
    }

    /**
     * The icon is sized from icon.size in dp. start and end arrive already in pixels and become
     * the margins.
     */
    private fun iconView(icon: Block.Button.Icon, start: Int, end: Int): ImageView = AppCompatImageView(context).apply {
        layoutParams = LinearLayout.LayoutParams(dp(icon.size.width), dp(icon.size.height)).apply {
            marginStart = start
            marginEnd = end
        }
        imageLoader.load(this, icon.image, icon.size)
    }

    /**
     * With a null action no listener is set, so this method never makes the view clickable.
     */
    private fun setOnAction(view: View, action: Action?) {
        action ?: return
        // The listener field is read at tap time, and the tapped view is passed as the event's
        // source.
        view.setOnClickListener { actionListener?.onAction(ActionEvent(it, action)) }
    }

    /**
     * Returns null when the block has no bgColor; the corner radius, when present, is converted
     * from dp.
     */
    private fun background(block: Block): GradientDrawable? {
        val color = block.bgColor?.value ?: return null
        return GradientDrawable().apply {
            setColor(color)
            block.cornerRadius?.let { cornerRadius = dp(it) }
        }
    }

    /**
     * With a null highlight the content is returned unchanged, which may be null. Otherwise the
     * content is wrapped in a ripple of the highlight colour.
     */
    private fun withHighlight(content: Drawable?, highlight: Int?, cornerRadius: Float?): Drawable? {
        highlight ?: return content
        // Only the mask's shape matters to a RippleDrawable, so white is an arbitrary opaque
        // colour. Giving it the content's corner radius keeps the ripple inside the rounded
        // corners.
        val mask = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius?.let { this.cornerRadius = dp(it) }
        }
        return RippleDrawable(ColorStateList.valueOf(highlight), content, mask)
    }

    /**
     * Stretch fills the parent's free space (by weight along the parent's own orientation), Hug
     * wraps the content with a minimum size and Fixed sets the size, all in dp.
     */
    private fun layoutParams(block: Block, parentOrientation: Int?): ViewGroup.MarginLayoutParams {
        // alongParent is true only on the axis that matches the parent stack's orientation. A
        // Stretch width is 0 with a weight in a horizontal stack, but MATCH_PARENT in a vertical
        // stack. A Fixed size of 48 dp at density 2 becomes 96 px.
        fun size(mode: Block.LayoutMode, alongParent: Boolean): Int = when (mode) {
            is Block.LayoutMode.Stretch -> if (alongParent) 0 else MATCH_PARENT
            is Block.LayoutMode.Hug -> WRAP_CONTENT
            is Block.LayoutMode.Fixed -> dp(mode.size)
        }
        // When parentOrientation is null, as for the root block, both alongParent flags are false.
        return ViewGroup.MarginLayoutParams(
            size(block.horizontalLayout, parentOrientation == LinearLayout.HORIZONTAL),
            size(block.verticalLayout, parentOrientation == LinearLayout.VERTICAL)
        ).apply {
            // Each margin side is converted from dp to pixels separately.
            setMargins(dp(block.margins.leading), dp(block.margins.top), dp(block.margins.trailing), dp(block.margins.bottom))
        }
    }

    /**
     * Rounds to the nearest pixel, so 5 dp at density 1.5 is 7.5 and becomes 8.
     */
    private fun dp(value: Int): Int = DpUtil.pxFromDp(context, value)

    /**
     * Left unrounded; corner radii and elevation use this version.
     */
    private fun dp(value: Float): Float = DpUtil.pxFromDp(context, value)

    companion object {
        // The constructor is private, so this is the only way to build a holder. It inflates
        // without attaching, because RecyclerView attaches item views itself.
        fun create(parent: ViewGroup): ScreenBlocksViewHolder = ScreenBlocksViewHolder(
            ViewHolderScreenBlocksBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }
}
