/*
 * Renders one Item.FiveColumn as a horizontal row of up to five column containers with gutters
 * between them, and binds the same inflated views again on each call to draw. draw sets a ripple
 * background, turns the margins into padding and fills the columns, then works out accessibility
 * and click handling for the whole row. The center column is filled first and measured so that a
 * minimum height can be reached by padding it. The side columns are laid out after that, so a TOP
 * or BOTTOM alignment can take its margin from the center column's final padding. Every container
 * is cleared and its padding reset before it is refilled, so nothing from an earlier bind is left
 * behind.
 */
package se.caldevio.android.kotlin.screen.ui.view.fivecolumn

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.view.children

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.R
import se.caldevio.android.databinding.ViewFiveColumnsBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.extension.setAccessibilityForAccordions
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.screen.model.ActionEvent
import se.caldevio.android.kotlin.screen.model.Margins
import se.caldevio.android.kotlin.screen.model.ScreenActionViewHolder
import se.caldevio.android.kotlin.screen.model.action.ModifyCardAction
import se.caldevio.android.kotlin.screen.model.card.Columns
import se.caldevio.android.kotlin.screen.model.card.Item
import se.caldevio.android.kotlin.screen.model.fivecolumn.Badge
import se.caldevio.android.kotlin.screen.model.fivecolumn.Button
import se.caldevio.android.kotlin.screen.model.fivecolumn.CenterColumn
import se.caldevio.android.kotlin.screen.model.fivecolumn.ColumnCheckbox
import se.caldevio.android.kotlin.screen.model.fivecolumn.ColumnContent
import se.caldevio.android.kotlin.screen.model.fivecolumn.ColumnDateTimePicker
import se.caldevio.android.kotlin.screen.model.fivecolumn.ColumnPicker
import se.caldevio.android.kotlin.screen.model.fivecolumn.ColumnRadioButton
import se.caldevio.android.kotlin.screen.model.fivecolumn.Image
import se.caldevio.android.kotlin.screen.model.fivecolumn.RationedWidthTextPair
import se.caldevio.android.kotlin.screen.model.fivecolumn.Shape
import se.caldevio.android.kotlin.screen.model.fivecolumn.SideColumn
import se.caldevio.android.kotlin.screen.model.fivecolumn.Tag
import se.caldevio.android.kotlin.screen.model.fivecolumn.Text
import se.caldevio.android.kotlin.screen.model.fivecolumn.Toggle
import se.caldevio.android.kotlin.screen.model.fivecolumn.UserPortrait
import se.caldevio.android.kotlin.screen.model.fivecolumn.VerticalAlignment
import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent
import se.caldevio.android.kotlin.screen.ui.view.fivecolumn.builders.ColumnBuilders
import se.caldevio.android.kotlin.screen.ui.view.fivecolumn.builders.buttonColumn
import se.caldevio.android.kotlin.util.DpUtil
import se.caldevio.android.kotlin.util.Language
import se.caldevio.android.kotlin.util.image.ImageLoader

/**
 * Row view for a five-column card item; its dependencies come from Koin through KoinComponent.
 */
class FiveColumnView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), KoinComponent {

    /**
     * The injected dependencies are resolved lazily on first use, which happens in draw and the
     * column builders, not at construction.
     */
    private val appFont by inject<AppFont>()

    private val columnBuilders by inject<ColumnBuilders>()

    private val imageLoader by inject<ImageLoader>()

    private val language by inject<Language>()

    /**
     * Inflates the layout into this view, so the column and gutter containers become its children
     * and stay reused across binds.
     */
    private val binding: ViewFiveColumnsBinding = ViewFiveColumnsBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The row is clickable and focusable by default; draw turns clickability off when the item has
     * no action.
     */
    init {
        orientation = HORIZONTAL
        isClickable = true
        isFocusable = true
    }

    fun draw(
        fiveColumn: Item.FiveColumn,
        actionListener: ScreenActionViewHolder.Listener?,
        inputListener: ScreenInputEvent.Listener?,
    ) = with(fiveColumn) {
        // A new background is built on every draw; a null bgColor or highlightColor falls back to
        // transparent.
        background = buildBackground(context, bgColor?.value, highlightColor?.value)

        // Half the size of a trailing image's badge is taken off the trailing margin, so the badge
        // can reach into that margin.
        setMargins(margins, fiveColumn.columns.trailingOverflow)

        // minimumHeight is in dp and becomes pixels in setupColumns; null or 0 never adds padding.
        setupColumns(columns, actionListener, inputListener, minimumHeight ?: 0)

        // If every column and gutter container is hidden from accessibility, the row itself is
        // hidden as well.
        if (children.all { it.isNotImportantForAccessibility }) {
            this@FiveColumnView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        } else {
            this@FiveColumnView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_AUTO
            // The accordion accessibility label is only applied when the action is a
            // ModifyCardAction that carries at least one toggle.
            action?.takeIf { (it as? ModifyCardAction)?.data?.toggles.orEmpty().isNotEmpty() }?.run {
                this@FiveColumnView.setAccessibilityForAccordions(
                    language.getString("accessibility_label_toggle")
                )
            }
        }

        // The click forwards the clicked view and the item's action; setOnClickListener also makes
        // the view clickable again if an earlier bind had turned it off.
        action?.let { action -> setOnClickListener { actionListener?.onAction(ActionEvent(it, action)) } }
            ?: run { isClickable = false }
    }

    /**
     * Half of the badge's minSize when the trailing content is an Image with a badge, otherwise 0.
     * For example, a minSize of 20 gives 10, so a trailing margin of 16 leaves 6 dp of padding.
     */
    private val Columns.trailingOverflow: Int
        get() = trailing?.content.let {
            when (it) {
                is Image -> it.badge?.minSize()?.div(2)
                else -> null
            }
        } ?: 0

    /**
     * Order matters here. The center column is filled and then measured, and only after that are
     * the side columns laid out, so side content never counts toward the minimum height.
     */
    private fun setupColumns(
        columns: Columns,
        actionListener: ScreenActionViewHolder.Listener? = null,
        inputListener: ScreenInputEvent.Listener? = null,
        minHeight: Int,
    ) {
        setupCenterColumn(
            binding.centerColumn,
            columns.center,
            actionListener,
            inputListener
        )

        // The center column's padding has to be set before this call, because the deficit is
        // measured against it and then added to it.
        setupMinHeight(DpUtil.pxFromDp(context, minHeight))

        setupSideColumn(
            binding.leadingColumn,
            binding.leadingGutter, columns.leading,
            columns.gutters.leading,
            actionListener,
            inputListener
        )

        setupSideColumn(
            binding.centerLeadingColumn,
            binding.centerLeadingGutter,
            columns.centerLeading,
            columns.gutters.centerLeading,
            actionListener, inputListener
        )

        setupSideColumn(
            binding.centerTrailingColumn,
            binding.centerTrailingGutter,
            columns.centerTrailing,
            columns.gutters.centerTrailing,
            actionListener, inputListener
        )

        setupSideColumn(
            binding.trailingColumn,
            binding.trailingGutter,
            columns.trailing,
            columns.gutters.trailing,
            actionListener, inputListener
        )
    }

    /**
     * Shows or hides one side column and the gutter beside it. A gutter width of 0 hides the
     * gutter, and a null column empties and hides its container.
     */
    private fun setupSideColumn(
        view: ViewGroup,
        gutter: View,
        column: SideColumn<out ColumnContent>?,
        gutterWidth: Int,
        actionListener: ScreenActionViewHolder.Listener?,
        inputListener: ScreenInputEvent.Listener?,
    ) {
        // gutterWidth is in dp and becomes the gutter's pixel width.
        if (gutterWidth != 0) {
            gutter.visible()
            gutter.layoutParams = gutter.layoutParams.apply {
                width = DpUtil.pxFromDp(context, gutterWidth)
            }
        } else {
            gutter.gone()
            gutter.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        }

        if (column != null) {
            view.visible()
            // Side content wraps its own size and is placed by the column's alignment and offset
            // inside its container.
            setupColumnContent(
                view,
                column.content,
                FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT),
                column.verticalAlignment,
                column.verticalOffset,
                actionListener,
                inputListener
            )
        } else {
            view.removeAllViews()
            view.gone()
            view.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        }
    }

    /**
     * Center content fills its container and has no alignment or offset, so the default
     * CENTER_VERTICAL gravity applies.
     */
    private fun setupCenterColumn(
        view: ViewGroup,
        column: CenterColumn<out ColumnContent>,
        actionListener: ScreenActionViewHolder.Listener?,
        inputListener: ScreenInputEvent.Listener?,
    ) = setupColumnContent(
        view,
        column.content,
        FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT),
        actionListener = actionListener,
        inputListener = inputListener
    )

    /**
     * Rebuilds one container from scratch: it resets the reused state, applies alignment and
     * offset, builds the child for the content's type and adds it.
     */
    private fun setupColumnContent(
        view: ViewGroup,
        content: ColumnContent,
        lp: FrameLayout.LayoutParams,
        verticalAlignment: VerticalAlignment? = null,
        verticalOffset: Int? = null,
        actionListener: ScreenActionViewHolder.Listener? = null,
        inputListener: ScreenInputEvent.Listener? = null,
    ) {
        view.removeAllViews()
        view.background = null
        view.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_AUTO
        // Turning off clipping lets child content draw outside the container's bounds.
        view.clipToPadding = false
        view.clipChildren = false

        verticalAlignment?.let {
            when (it) {
                VerticalAlignment.CENTER -> lp.gravity = Gravity.CENTER_VERTICAL
                // TOP and BOTTOM take their margin from the center column's padding, which holds
                // margins.top or margins.bottom plus any minimum-height padding, so side content
                // lines up with the center content.
                VerticalAlignment.TOP -> {
                    lp.gravity = Gravity.TOP
                    lp.topMargin = binding.centerColumn.paddingTop
                }
                VerticalAlignment.BOTTOM -> {
                    lp.gravity = Gravity.BOTTOM
                    lp.bottomMargin = binding.centerColumn.paddingBottom
                }
                // FILL stretches the child to the container's height, so the center column's
                // vertical padding is put on the container instead of on the child's margins.
                VerticalAlignment.FILL -> {
                    lp.height = LayoutParams.MATCH_PARENT
                    view.setPadding( // Apply padding manually since we are filling the container.
                        view.paddingStart,
                        binding.centerColumn.paddingTop,
                        view.paddingEnd,
                        binding.centerColumn.paddingBottom
                    )
                }
            }
        } ?: run {
            lp.gravity = Gravity.CENTER_VERTICAL
        }

        // The offset in dp is added to the top padding on top of any FILL padding. It does not
        // build up over rebinds because setMargins zeroes side-column padding first.
        verticalOffset?.let {
            view.setPadding(
                view.paddingStart,
                view.paddingTop + DpUtil.pxFromDp(context, it),
                view.paddingEnd,
                view.paddingBottom
            )
        }

        // Picks a builder by content type. Button uses the top-level buttonColumn function, and
        // any type not listed yields no child, which leaves the container empty.
        val childView: View? = when (content) {
            is Image -> columnBuilders.imageColumn(context, content, lp, actionListener, view)
            is Text -> columnBuilders.textColumn(context, content, lp)
            is Button -> buttonColumn(context, content, lp, actionListener, appFont, imageLoader)
            is Tag -> columnBuilders.tagColumn(context, content, lp)
            is Badge -> columnBuilders.badgeColumn(context, content, lp)
            is Toggle -> columnBuilders.toggleColumn(context, content, lp, actionListener, inputListener)
            is UserPortrait -> columnBuilders.userPortraitColumn(context, content, lp)
            is RationedWidthTextPair -> columnBuilders.rationedTextPairColumn(context, content, lp)
            is Shape -> columnBuilders.shapeColumn(context, content, lp)
            is ColumnRadioButton -> columnBuilders.radioButtonColumn(context, content, lp, actionListener, inputListener)
            is ColumnCheckbox -> columnBuilders.checkBoxColumn(context, content, lp, actionListener, inputListener)
            is ColumnPicker -> columnBuilders.pickerColumn(context, content, lp, inputListener)
            is ColumnDateTimePicker -> columnBuilders.dateTimePickerColumn(context, content, lp, inputListener)
            else -> null
        }

        if (childView != null) {
            view.addView(childView)
            // A child hidden from accessibility hides its container too, which feeds the row-level
            // check in draw.
            if (childView.isNotImportantForAccessibility) {
                view.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            }
        } else {
            view.removeAllViews()
        }
    }

    /**
     * Horizontal margins become the row's padding, and vertical margins become the center column's
     * padding. Every margin is in dp.
     */
    private fun setMargins(margins: Margins, trailingOverflowCompensation: Int = 0) = with(context) {
        setPadding(
            DpUtil.pxFromDp(this, margins.leading),
            0, // Top
            DpUtil.pxFromDp(this, margins.trailing - trailingOverflowCompensation),
            0 // Bottom
        )

        with(binding.centerColumn) {
            setPadding(
                0, // Leading
                DpUtil.pxFromDp(this@FiveColumnView.context, margins.top),
                0, // Trailing
                DpUtil.pxFromDp(this@FiveColumnView.context, margins.bottom),
            )
        }

        // Side-column padding is reset to zero because the later alignment and offset steps add to
        // the current padding.
        with(binding.leadingColumn) { setPadding(0, 0, 0, 0) }
        with(binding.centerLeadingColumn) { setPadding(0, 0, 0, 0) }
        with(binding.centerTrailingColumn) { setPadding(0, 0, 0, 0) }
        with(binding.trailingColumn) { setPadding(0, 0, 0, 0) }
    }

    /**
     * Measures the center column with no size limit and pads it up to minHeight pixels when it is
     * too short.
     */
    private fun setupMinHeight(minHeight: Int) {
        with(binding.centerColumn) {
            measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            if (minHeight > binding.centerColumn.measuredHeight) {
                (minHeight - binding.centerColumn.measuredHeight).run {
                    // The deficit is split between top and bottom, and an odd pixel goes to the
                    // top. For example, minHeight 60 and a measured height of 47 give 13, so top
                    // gets +7 and bottom gets +6.
                    offsetColumnPadding(binding.centerColumn, this / 2, this % 2)  // Split incoming remainder is needed
                }
            }
        }
    }

    private fun offsetColumnPadding(view: View, offset: Int, oddNumberOffset: Int) {
        // A container that is not VISIBLE keeps its padding unchanged.
        if (view.visibility != VISIBLE) return
        val pL = view.paddingLeft // Leading
        val pT = view.paddingTop + offset + oddNumberOffset // Top
        val pR = view.paddingRight // Trailing
        val pB = view.paddingBottom + offset // Bottom
        view.setPadding(pL, pT, pR, pB)
    }

    /**
     * The ripple uses highlightColor over a rectangle filled with bgColor.
     */
    private fun buildBackground(context: Context, bgColor: Int?, highlightColor: Int?): RippleDrawable {
        return RippleDrawable(
            ColorStateList.valueOf(highlightColor ?: context.resources.getColor(R.color.transparent, null)),
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(ColorStateList.valueOf(bgColor ?: context.resources.getColor(R.color.transparent, null)))
            },
            null
        )
    }

    /**
     * Both NO and NO_HIDE_DESCENDANTS count as hidden; AUTO and YES do not.
     */
    private val View.isNotImportantForAccessibility
        get() = this.importantForAccessibility == IMPORTANT_FOR_ACCESSIBILITY_NO ||
                this.importantForAccessibility == IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
}
