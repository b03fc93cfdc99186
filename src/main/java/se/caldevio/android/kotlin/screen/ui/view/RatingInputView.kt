/*
 * Builds a row of rating images from a RatingInputPart inside a ConstraintLayout, with an error
 * message shown under it. setup clears any earlier content, styles the error text, then creates
 * one ImageView per item, tags it with that item and chains it to its neighbours through
 * ConstraintSet. If the part has an inputId and is not read-only, a tap marks the part dirty and
 * touched, runs the item's action, redraws every image against the tapped item, reports an
 * InputEvent and refreshes the error. setItemDrawable chooses the active or idle image for each
 * item.
 */
package se.caldevio.android.kotlin.screen.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.databinding.ViewRatingInputBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.extension.applyMargins
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.screen.model.ActionEvent
import se.caldevio.android.kotlin.screen.model.Margins
import se.caldevio.android.kotlin.screen.model.RatingInputPart
import se.caldevio.android.kotlin.screen.model.ScreenActionViewHolder
import se.caldevio.android.kotlin.screen.model.input.InputEvent
import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent
import se.caldevio.android.kotlin.util.DpUtil
import se.caldevio.android.kotlin.util.image.ImageLoader

class RatingInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), KoinComponent {

    private val imageLoader: ImageLoader by inject()
    private val appFont: AppFont by inject()

    /**
     * Passing this as parent attaches the inflated layout directly to this view.
     */
    private val binding = ViewRatingInputBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Kept in the same order as the items, so the click handler's index lines up with items when
     * it redraws.
     */
    private val ratings = mutableListOf<ImageView>()

    init {
        orientation = VERTICAL
    }

    fun setup(
        ratingInputPart: RatingInputPart,
        inputListener: ScreenInputEvent,
        actionViewHolder: ScreenActionViewHolder?
    ) {
        binding.ratingLayout.applyMargins(ratingInputPart.margins)
        ratingInputPart.bgColor?.let { setBackgroundColor(it.value) }
        // Both are cleared so that calling setup again does not stack duplicate images or leave
        // stale entries in ratings.
        binding.ratingLayout.removeAllViews()
        ratings.clear()

        setupErrorMessage(ratingInputPart.margins)
        updateError(ratingInputPart)

        ratingInputPart.items.mapIndexed { index, item ->
            val image = ImageView(context).apply {
                tag = item
                scaleType = ImageView.ScaleType.FIT_CENTER
                // Ids run from 1 to items.size, so the constraint code can find the neighbours as
                // id - 1 and id + 1.
                id = index + 1
                // Falls back from the active label to the idle label, then to itemId.
                contentDescription = (item.activeImage.accessibilityLabel ?: item.idleImage.accessibilityLabel) ?: item.itemId
                setItemDrawable(this, ratingInputPart.selectedItemId, ratingInputPart.isExclusive, index, ratingInputPart.items)
                val inputId = ratingInputPart.inputId
                // Without an inputId, or when read-only, no click listener is set and the images
                // only display.
                if (inputId != null && !ratingInputPart.readOnly) {
                    setOnClickListener { view ->
                        ratingInputPart.isDirty = true
                        ratingInputPart.isTouched = true
                        val ratingItem = view.tag as RatingInputPart.Item
                        ratingItem.action?.let {
                            actionViewHolder?.actionListener?.onAction(ActionEvent(this@apply, it))
                        }
                        // Every image is redrawn with the tapped itemId as the selection, so the
                        // previous highlight is replaced.
                        ratings.forEachIndexed { index, imageView ->
                            setItemDrawable(imageView, ratingItem.itemId, ratingInputPart.isExclusive, index, ratingInputPart.items)
                        }
                        inputListener.inputEventListener?.onInputUpdate(
                            InputEvent(inputId, ratingItem.itemId, false))
                        updateError(ratingInputPart)
                    }
                }
            }
            ratings.add(image)
            binding.ratingLayout.addView(image)

            (image.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                width = 0
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                item.margins.let { margins ->
                    setMargins(
                        DpUtil.pxFromDp(context, margins.leading),
                        DpUtil.pxFromDp(context, margins.top),
                        DpUtil.pxFromDp(context, margins.trailing),
                        DpUtil.pxFromDp(context, margins.bottom),
                    )
                }
                image.layoutParams = this
            }

            // Cloning copies the constraints already applied, so the links set for earlier images
            // survive. Each image links its END to id + 1 before that view exists. With 3 items: 1
            // runs start→parent and end→2, 2 runs 1↔3, and 3 runs start→2 and end→parent.
            ConstraintSet().apply {
                clone(binding.ratingLayout)
                connect(image.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(image.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                constrainMaxWidth(image.id, DpUtil.pxFromDp(context, item.size.width))

                if (image.id == 1) connect(image.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START) else connect(image.id, ConstraintSet.START, image.id - 1, ConstraintSet.END)
                if (image.id == ratingInputPart.items.size) connect(image.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END) else connect(image.id, ConstraintSet.END, image.id + 1, ConstraintSet.START)

                // Packed keeps the images together in the middle. The chain's ends are the only
                // places this is set.
                if (image.id == 1 || image.id == ratingInputPart.items.size) {
                    setHorizontalChainStyle(image.id, ConstraintSet.CHAIN_PACKED)
                }
            }.applyTo(binding.ratingLayout)

            image
        }
    }

    /**
     * The image is chosen from the item stored in the view's tag.
     */
    private fun setItemDrawable(
        imageView: ImageView,
        selectedItemId: String?,
        isExclusive: Boolean,
        index: Int,
        items: List<RatingInputPart.Item>
    ) {
        (imageView.tag as RatingInputPart.Item).apply {
            when(selectedItemId) {
                this.itemId -> {
                    imageLoader.load(imageView, activeImage, size)
                }
                else -> {
                    // When not exclusive, every item before the selected one is shown as active too
                    val selectedIndex = items.indexOfFirst { it.itemId == selectedItemId }
                    // With items a,b,c,d and c selected (index 2), when not exclusive a and b are
                    // active, c matches above and d stays idle. When exclusive, only c is active.
                    // If the selection is null or unknown, selectedIndex is -1, so every item is
                    // idle.
                    if (isExclusive || index >= selectedIndex) {
                        imageLoader.load(imageView, idleImage, size)
                    } else {
                        imageLoader.load(imageView, activeImage, size)
                    }
                }
            }
        }
    }

    /**
     * Uses the same margins as the rating row, with alert colour at 13sp.
     */
    private fun setupErrorMessage(margins: Margins) {
        binding.errorMessage.apply {
            typeface = appFont.regular
            setTextColor(ColorReference.alert)
            setTextSize( TypedValue.COMPLEX_UNIT_SP, 13f)
            applyMargins(margins)
        }
    }

    /**
     * The message is shown only while the part is in error state and has error text. Otherwise it
     * is removed from layout.
     */
    private fun updateError(ratingInputPart: RatingInputPart) {
        if (ratingInputPart.isInErrorState && ratingInputPart.error != null) {
            binding.errorMessage.apply {
                text = ratingInputPart.error!!
                visible()
            }
        } else binding.errorMessage.gone()
    }
}
