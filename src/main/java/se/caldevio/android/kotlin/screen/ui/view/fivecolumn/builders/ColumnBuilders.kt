/*
 * Turns five-column screen model items into configured Android views, one public method per item
 * kind, each returning a view that carries the layout params it was given. Every builder takes a
 * Context, the model and a FrameLayout.LayoutParams; several overwrite that object's width or
 * height from dp sizes before assigning it, so each call should get its own params object.
 * Interactive builders (image, toggle, radio button, checkbox) forward taps or checked changes to
 * the optional action and input listeners. Drawables and the image loader come from Koin.
 */
package se.caldevio.android.kotlin.screen.ui.view.fivecolumn.builders

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.View.IMPORTANT_FOR_ACCESSIBILITY_NO
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.databinding.ViewImageWithBadgeBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.res.drawable.DynamicDrawable
import se.caldevio.android.kotlin.dynamicbranding.setXMLAttributedText
import se.caldevio.android.kotlin.extension.setCompatAccessibilityHeading
import se.caldevio.android.kotlin.screen.model.ActionEvent
import se.caldevio.android.kotlin.screen.model.ScreenActionViewHolder
import se.caldevio.android.kotlin.screen.model.fivecolumn.Badge
import se.caldevio.android.kotlin.screen.model.fivecolumn.ColumnCheckbox
import se.caldevio.android.kotlin.screen.model.fivecolumn.ColumnDateTimePicker
import se.caldevio.android.kotlin.screen.model.fivecolumn.ColumnPicker
import se.caldevio.android.kotlin.screen.model.fivecolumn.ColumnRadioButton
import se.caldevio.android.kotlin.screen.model.fivecolumn.Image
import se.caldevio.android.kotlin.screen.model.fivecolumn.RationedWidthTextPair
import se.caldevio.android.kotlin.screen.model.fivecolumn.Shape
import se.caldevio.android.kotlin.screen.model.fivecolumn.Tag
import se.caldevio.android.kotlin.screen.model.fivecolumn.Text
import se.caldevio.android.kotlin.screen.model.fivecolumn.Toggle
import se.caldevio.android.kotlin.screen.model.fivecolumn.UserPortrait
import se.caldevio.android.kotlin.screen.model.input.InputEvent
import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent
import se.caldevio.android.kotlin.screen.ui.view.BadgeView
import se.caldevio.android.kotlin.screen.ui.view.DateTimePickerInputView
import se.caldevio.android.kotlin.screen.ui.view.PickerInputView
import se.caldevio.android.kotlin.screen.ui.view.UserPortraitView
import se.caldevio.android.kotlin.util.DpUtil
import se.caldevio.android.kotlin.util.image.ImageLoader

/**
 * As a KoinComponent, the `by inject()` fields resolve lazily from Koin on first access, not at
 * construction.
 */
class ColumnBuilders : KoinComponent {

    /**
     * Supplies the backgrounds for the radio button and checkbox columns.
     */
    val dynamicDrawable: DynamicDrawable by inject()
    val appFont: AppFont by inject()
    val imageLoader: ImageLoader by inject()

    /**
     * With a badge, the view is inflated from ViewImageWithBadgeBinding and the passed lp is not
     * used (the layout's own image params are used instead); without one, a bare image view
     * receives lp.
     */
    fun imageColumn(context: Context, content: Image, lp: FrameLayout.LayoutParams, actionListener: ScreenActionViewHolder.Listener?, root: ViewGroup): View {
        return content.badge?.let {
            imageWithBadgeColumn(context, content, actionListener, it, root)
        } ?: initImageView(AppCompatImageView(context), context, content, lp, actionListener)
    }

    /**
     * Shared by both image paths; it mutates the params object it is given in place, then assigns
     * it back to the view.
     */
    private fun initImageView(
        imageView: AppCompatImageView,
        context: Context,
        content: Image,
        lp: ViewGroup.LayoutParams,
        actionListener: ScreenActionViewHolder.Listener?
    ): AppCompatImageView {
        // A MATCH_PARENT width is kept, while the height is always replaced by the model height,
        // even when it was MATCH_PARENT.
        if (lp.width != MATCH_PARENT) {
            lp.width = DpUtil.pxFromDp(context, content.size.width)
        }

        lp.height = DpUtil.pxFromDp(context, content.size.height)

        imageView.layoutParams = lp
        // When the model gives no scale type, or it maps to null, the ImageView keeps its default
        // scale type.
        content.scaleType?.getValue()?.let { imageView.scaleType = it }
        imageView.adjustViewBounds = true

        imageLoader.load(imageView, content.image, cornerRadius = content.cornerRadius)

        // The click listener is only installed when the model has an action; with a null
        // actionListener the tap is consumed and does nothing.
        content.action?.let { it ->
            imageView.setOnClickListener { v ->
                actionListener?.onAction(ActionEvent(v, it))
            }
        }
        return imageView
    }

    private fun imageWithBadgeColumn(
        context: Context,
        image: Image,
        actionListener: ScreenActionViewHolder.Listener?,
        badge: Badge,
        root: ViewGroup
    ): View {
        // Parent is passed so the XML layout params are resolved against root, but attachToRoot is
        // false, leaving it to the caller to add the returned root.
        val badgeBinding = ViewImageWithBadgeBinding.inflate(LayoutInflater.from(context), root, false)
        initImageView(badgeBinding.image, context, image, badgeBinding.image.layoutParams, actionListener)
        badgeBinding.badge.setup(badge)
        // Spacers are sized from the badge's minimum size, e.g. a minSize of 20 gives a 5 dp top
        // space and a 10 dp trailing space.
        badgeBinding.topSpace.layoutParams.height = DpUtil.pxFromDp(context, badge.minSize() / 4)
        badgeBinding.trailingSpace.layoutParams.width = DpUtil.pxFromDp(context, badge.minSize() / 2)

        badgeBinding.image.apply {
            // Nulls are dropped before joining, so an image description "Inbox" and badge label "3
            // new" become "Inbox 3 new"; the badge itself is then hidden from accessibility so it
            // is not announced a second time.
            contentDescription = listOfNotNull(badgeBinding.image.contentDescription, badge.accessibilityLabel).joinToString(" ")
            badgeBinding.badge.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        }

        return badgeBinding.root
    }

    /**
     * A fixed width applies only when the caller's width isn't MATCH_PARENT and the model has one;
     * toInt() truncates fractional dp, so 12.7 becomes 12.
     */
    fun textColumn(context: Context, content: Text, lp: FrameLayout.LayoutParams): AppCompatTextView {
        return AppCompatTextView(context).apply {
            if (lp.width != MATCH_PARENT && content.fixedWidth != null) {
                lp.width = DpUtil.pxFromDp(context, content.fixedWidth.toInt())
            }

            setXMLAttributedText(content.text)
            setTextIsSelectable(content.selectable)

            layoutParams = lp

            setCompatAccessibilityHeading(content.isHeading)

            // Only text that is exactly one space is hidden from screen readers; empty or other
            // whitespace strings stay accessible.
            if (content.text.string == " ") {
                importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            }
        }
    }

    /**
     * Produces a pill-shaped label whose rounding depends on its own measured height.
     */
    fun tagColumn(context: Context, content: Tag, lp: FrameLayout.LayoutParams): AppCompatTextView {
        return AppCompatTextView(context).apply {
            setXMLAttributedText(content.text)

            setPadding(
                DpUtil.pxFromDp(context, content.padding.leading),
                DpUtil.pxFromDp(context, content.padding.top),
                DpUtil.pxFromDp(context, content.padding.trailing),
                DpUtil.pxFromDp(context, content.padding.bottom)
            )

            layoutParams = lp

            val background = GradientDrawable().apply {
                setColor(content.color.value)
            }
            // Text and padding are already set, so an unconstrained measure yields the natural
            // height; half of it as corner radius fully rounds the ends, e.g. a 48 px tall tag
            // gets a 24 px radius.
            measure(MeasureSpec.UNSPECIFIED, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            background.cornerRadius = measuredHeight / 2f
            this.background = background
        }
    }

    fun badgeColumn(context: Context, content: Badge, lp: FrameLayout.LayoutParams): AppCompatTextView {
        return BadgeView(context).apply {
            setup(content, lp)
            contentDescription = content.accessibilityLabel
        }
    }

    /**
     * Track and thumb share one color pair, active when checked and inactive otherwise.
     */
    fun toggleColumn(context: Context, content: Toggle, lp: FrameLayout.LayoutParams, actionListener: ScreenActionViewHolder.Listener?, inputListener: ScreenInputEvent.Listener?): SwitchCompat {
        return SwitchCompat(context).apply {
            val colors = intArrayOf(
                content.activeColor.value,
                content.inactiveColor.value
            )

            // ColorStateList picks the first matching state set, so the order here must match the
            // colors array: checked maps to activeColor, unchecked to inactiveColor.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_checked), // checked
                intArrayOf(-android.R.attr.state_checked) // unchecked
            )

            trackTintList = ColorStateList(states, colors)
            thumbTintList = ColorStateList(states, colors)

            isChecked = content.active
            // A null enabled flag counts as enabled; a disabled switch is drawn at 40% opacity.
            isEnabled = content.enabled != false
            alpha = if (isEnabled) 1.0f else 0.4f

            // Attached after isChecked is set so the initial state does not fire callbacks; the
            // input update is sent before the action.
            setOnCheckedChangeListener { buttonView, isChecked ->
                content.inputId?.let { inputId ->
                    inputListener?.onInputUpdate(InputEvent(inputId, isChecked, false))
                }

                content.action?.let { action ->
                    actionListener?.onAction(ActionEvent(buttonView, action))
                }
            }

            layoutParams = lp
        }
    }

    /**
     * The transparent button drawable removes the default indicator, leaving the dynamic
     * background drawable to show the selected state.
     */
    fun radioButtonColumn(context: Context, content: ColumnRadioButton, lp: FrameLayout.LayoutParams, actionListener: ScreenActionViewHolder.Listener?, inputListener: ScreenInputEvent.Listener?): AppCompatRadioButton {
        return AppCompatRadioButton(context).apply {
            buttonDrawable = (ColorDrawable(context.getColor(android.R.color.transparent)))
            background = dynamicDrawable.screenInputRadioButton()

            isChecked = content.selected

            // A click listener rather than a checked-change listener, so every tap reports,
            // including taps on an already selected button; the value sent is the item id, not a
            // boolean.
            setOnClickListener {
                content.inputId.let { id ->
                    inputListener?.onInputUpdate(InputEvent(id, content.itemId, true))
                }

                content.action?.let {
                    actionListener?.onAction(ActionEvent(this, it))
                }
            }
            layoutParams = lp
        }
    }

    /**
     * Same look as the radio button, but reports the new checked boolean, and only on actual state
     * changes, since the listener is attached after the initial isChecked.
     */
    fun checkBoxColumn(context: Context, content: ColumnCheckbox, lp: FrameLayout.LayoutParams, actionListener: ScreenActionViewHolder.Listener?, inputListener: ScreenInputEvent.Listener?): AppCompatCheckBox {
        return AppCompatCheckBox(context).apply {
            buttonDrawable = (ColorDrawable(context.getColor(android.R.color.transparent)))
            background = dynamicDrawable.screenInputCheckbox()

            isChecked = content.selected

            setOnCheckedChangeListener { buttonView, isChecked ->
                content.inputId.let { inputId ->
                    inputListener?.onInputUpdate(InputEvent(inputId, isChecked, false))
                }

                content.action?.let { action ->
                    actionListener?.onAction(ActionEvent(buttonView, action))
                }
            }

            layoutParams = lp
        }
    }

    fun userPortraitColumn(context: Context, content: UserPortrait, lp: FrameLayout.LayoutParams): UserPortraitView {
        return UserPortraitView(context).apply {
            setup(content, lp)
        }
    }

    /**
     * Splits a horizontal row between two texts by layout weight: leading gets
     * leadingTextWidthRatio, trailing gets 1.
     */
    fun rationedTextPairColumn(context: Context, content: RationedWidthTextPair, lp: FrameLayout.LayoutParams): LinearLayout {
        val layout = LinearLayout(context)

        val leadingText = AppCompatTextView(context)
        val trailingText = AppCompatTextView(context)
        layout.orientation = LinearLayout.HORIZONTAL

        // The views are added before the apply blocks because addView gives them default
        // LinearLayout.LayoutParams, which the casts below depend on.
        layout.addView(leadingText)
        layout.addView(trailingText)

        leadingText.apply {
            // The gap between the two texts is the leading text's end padding.
            setPadding(0, 0, DpUtil.pxFromDp(context, content.spacing), 0)
            setXMLAttributedText(content.leadingText)
            (layoutParams as LinearLayout.LayoutParams).weight = content.leadingTextWidthRatio.toFloat()
        }

        // Both children keep wrap_content widths, so the weights split only the space left over;
        // with a ratio of 2 the leading text receives two thirds of that remainder.
        trailingText.apply {
            setXMLAttributedText(content.trailingText)
            (layoutParams as LinearLayout.LayoutParams).weight = 1f
        }

        layout.layoutParams = lp

        return layout
    }

    /**
     * Each dimension is converted from dp only when the caller hasn't set it to MATCH_PARENT; the
     * corner radius is converted to float pixels.
     */
    fun shapeColumn(context: Context, content: Shape, lp: FrameLayout.LayoutParams): View {
        return View(context).apply {
            if (lp.width != MATCH_PARENT) {
                lp.width = DpUtil.pxFromDp(context, content.size.width)
            }

            if (lp.height != MATCH_PARENT) {
                lp.height = DpUtil.pxFromDp(context, content.size.height)
            }

            layoutParams = lp
            val background = GradientDrawable()
            background.setColor(content.color.value)
            background.cornerRadius = DpUtil.pxFromDp(context, content.cornerRadius.toFloat())
            this.background = background
        }
    }

    /**
     * The picker view applies the model, listener and params itself.
     */
    fun pickerColumn(context: Context, content: ColumnPicker, lp: FrameLayout.LayoutParams, inputListener: ScreenInputEvent.Listener?): PickerInputView {
        return PickerInputView(context).apply {
            setup(content, inputListener, lp)
        }
    }

    /**
     * Same as pickerColumn, but builds a date-time picker view.
     */
    fun dateTimePickerColumn(context: Context, content: ColumnDateTimePicker, lp: FrameLayout.LayoutParams, inputListener: ScreenInputEvent.Listener?): DateTimePickerInputView {
        return DateTimePickerInputView(context).apply {
            setup(content, inputListener, lp)
        }
    }
}
