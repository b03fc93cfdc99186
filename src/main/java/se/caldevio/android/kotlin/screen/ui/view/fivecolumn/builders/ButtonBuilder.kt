/*
 * Builds a clickable button view from a Button model. An outer FrameLayout holds a padded
 * container whose background is a rounded rectangle with a ripple, and the title is centred inside
 * it in bold. An optional icon can sit beside the title, and an optional edge icon can be pinned
 * to the left or right of the outer frame. Tapping the container sends an ActionEvent carrying the
 * model's action to the listener. Sizes from the model are given in dp and converted to pixels
 * through DpUtil.
 */
package se.caldevio.android.kotlin.screen.ui.view.fivecolumn.builders

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.FrameLayout.LayoutParams
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import se.caldevio.android.R
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.setXMLAttributedText
import se.caldevio.android.kotlin.extension.applyMargins
import se.caldevio.android.kotlin.extension.defineAccessibilityRoleAsButton
import se.caldevio.android.kotlin.screen.model.ActionEvent
import se.caldevio.android.kotlin.screen.model.Margins
import se.caldevio.android.kotlin.screen.model.ScreenActionViewHolder
import se.caldevio.android.kotlin.screen.model.fivecolumn.Button
import se.caldevio.android.kotlin.util.DpUtil
import se.caldevio.android.kotlin.util.image.ImageLoader

fun buttonColumn(
    context: Context,
    content: Button,
    lp: LayoutParams,
    actionListener: ScreenActionViewHolder.Listener?,
    appFont: AppFont,
    imageLoader: ImageLoader
): FrameLayout {
    // The outer frame exists so that the edge icon can overlay the inner container. The caller's
    // lp is applied only to the inner container, and the returned frame gets no layout params
    // here.
    val baseContainer = FrameLayout(context)
    val container = FrameLayout(context)
    val text = AppCompatTextView(context)
    // A LinearLayout is horizontal by default, so an inline icon sits beside the title, and the
    // whole row is centred within the container.
    val textLayout = LinearLayout(context).apply {
        layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        }
    }
    text.apply {
        typeface = appFont.bold
        setXMLAttributedText(content.title)
        layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
    }
    textLayout.addView(text)
    content.icon?.let { icon ->
        addButtonIcon(icon, content.iconTitleGutter, textLayout, imageLoader)
    }
    container.addView(textLayout)
    content.minimumHeight?.let {
        container.minimumHeight = DpUtil.pxFromDp(context, it)
    }
    // setPadding takes absolute sides, so leading maps to left and trailing to right even in
    // right-to-left layouts.
    container.setPadding(
        DpUtil.pxFromDp(context, content.padding.leading),
        DpUtil.pxFromDp(context, content.padding.top),
        DpUtil.pxFromDp(context, content.padding.trailing),
        DpUtil.pxFromDp(context, content.padding.bottom)
    )
    container.background = context.buildBackground(content)
    // The listener is captured when the button is built, so a null listener means taps do nothing.
    container.setOnClickListener {
        actionListener?.onAction(ActionEvent(it, content.action))
    }
    container.layoutParams = lp
    container.defineAccessibilityRoleAsButton()

    baseContainer.addView(container)

    // FrameLayout draws its children in the order they were added, so the edge icon, added second,
    // is drawn on top of the button container.
    content.edgeIcon?.let { icon ->
        baseContainer.addView(
            context.buildButtonEdgeIcon(
                icon,
                imageLoader
            )
        )
    }

    return baseContainer
}

private fun Context.buildBackground(content: Button): RippleDrawable {
    // With a null mask, the ripple is clipped to the content layer, so the highlight follows the
    // rounded corners of the GradientDrawable.
    return RippleDrawable(
        ColorStateList.valueOf(content.highlightColor.value),
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = DpUtil.pxFromDp(this@buildBackground, content.cornerRadius.toFloat())
            color = ColorStateList.valueOf(
                content.color.value
            )
        },
        null
    )
}

/**
 * Places the inline icon after the title when the side is RIGHT and before it when the side is
 * LEFT (index 0). The gutter margin goes on the side facing the text. The other margins are read
 * back from freshly created params, so they are zero.
 */
private fun addButtonIcon(
    icon: Button.Icon,
    margin: Int,
    parent: ViewGroup,
    imageLoader: ImageLoader
) {
    parent.context.apply {
        val image = AppCompatImageView(parent.context).apply {
            layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        }
        imageLoader.load(image, icon.image, icon.size)

        when (icon.side) {
            Button.IconSide.RIGHT -> {
                image.apply {
                    applyMargins(
                        Margins(
                            (this.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
                            (this.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0,
                            margin,
                            (this.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
                        ),
                        parent.context
                    )
                }
                parent.addView(image)
            }
            Button.IconSide.LEFT -> {
                image.apply {
                    applyMargins(
                        Margins(
                            (this.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
                            (this.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0,
                            (this.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
                            margin
                        ),
                        parent.context
                    )
                }
                parent.addView(image, 0)
            }
        }
    }
}

/**
 * Creates the edge icon, vertically centred and pinned to the absolute left or right edge of the
 * outer frame, with a medium_margin inset on that side.
 */
private fun Context.buildButtonEdgeIcon(
    icon: Button.Icon,
    imageLoader: ImageLoader
): AppCompatImageView {
    val imageView = AppCompatImageView(this)
    val layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
        gravity = Gravity.CENTER_VERTICAL
    }
    imageLoader.load(imageView, icon.image, icon.size)

    when (icon.side) {
        Button.IconSide.RIGHT -> {
            // Combining the flags gives CENTER_VERTICAL or RIGHT, which keeps the vertical
            // centring while adding the horizontal edge.
            layoutParams.gravity = layoutParams.gravity or Gravity.RIGHT
            layoutParams.setMargins(
                0,
                0,
                this.resources.getDimensionPixelSize(R.dimen.medium_margin),
                0
            )
        }
        Button.IconSide.LEFT -> {
            layoutParams.gravity = layoutParams.gravity or Gravity.LEFT
            layoutParams.setMargins(
                this.resources.getDimensionPixelSize(R.dimen.medium_margin),
                0,
                0,
                0
            )
        }
    }
    imageView.layoutParams = layoutParams
    return imageView
}
