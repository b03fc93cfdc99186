/*
 * Renders a tappable card-style search bar from a SearchBarPart model. Construction inflates the
 * layout, attaches it to this frame and sets the label to the bold font from the injected AppFont.
 * setup must then be called to apply the model: click listener, margins, a style-dependent colour,
 * elevation and padding, height, text and an optional icon. setup works on the same bound views
 * each time, so calling it again with another model restyles the bar in place.
 */
package se.caldevio.android.kotlin.screen.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.R
import se.caldevio.android.databinding.ScreenSearchBarBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.setXMLAttributedText
import se.caldevio.android.kotlin.extension.defineAccessibilityRoleAsButton
import se.caldevio.android.kotlin.screen.model.SearchBarPart
import se.caldevio.android.kotlin.util.DpUtil
import se.caldevio.android.kotlin.util.image.ImageUtil

/**
 * View for representing a search bar
 */
class ScreenSearchBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), KoinComponent {

    /**
     * Inflated with no parent; init attaches its root to this frame, and that is its only link
     * into the view tree.
     */
    private val binding: ScreenSearchBarBinding =
        ScreenSearchBarBinding.inflate(LayoutInflater.from(context))

    /**
     * Koin resolves this lazily on first access, which happens in init, so an AppFont definition
     * must be registered before any ScreenSearchBar is constructed.
     */
    private val appFont by inject<AppFont>()

    init {
        addView(binding.root)

        // Defaults
        binding.searchBarText.typeface = appFont.bold
    }

    fun setup(searchBarPart: SearchBarPart, listener: OnClickListener) {
        // Click listener
        binding.searchBarParent.setOnClickListener(listener)

        // Margins
        val params = binding.searchBarParent.layoutParams as ViewGroup.MarginLayoutParams
        // Each model margin is a dp value passed through DpUtil.pxFromDp before it reaches the
        // pixel-based MarginLayoutParams.
        params.setMargins(
            DpUtil.pxFromDp(context, searchBarPart.leadingMargin),
            DpUtil.pxFromDp(context, searchBarPart.topMargin),
            DpUtil.pxFromDp(context, searchBarPart.trailingMargin),
            DpUtil.pxFromDp(context, searchBarPart.bottomMargin),
        )
        // Reassigning the params makes the view request a new layout, so the changed margins take
        // effect.
        binding.searchBarParent.layoutParams = params

        binding.searchBarParent.defineAccessibilityRoleAsButton()

        // Style
        when (searchBarPart.style) {
            // Flat variant: zero elevation, the searchPlainBackground colour and content padding
            // of 12 dp horizontally and 6 dp vertically.
            SearchBarPart.Style.PLAIN -> {
                // A null theme resolves the colour resource without theme attributes.
                binding.searchBarParent.setCardBackgroundColor(
                    resources.getColor(R.color.searchPlainBackground, null),
                )
                binding.searchBarParent.elevation = 0f
                binding.searchBarParent.setContentPadding(
                    DpUtil.pxFromDp(context, 12),
                    DpUtil.pxFromDp(context, 6),
                    DpUtil.pxFromDp(context, 12),
                    DpUtil.pxFromDp(context, 6),
                )
            }
            // Raised variant: a white card with 14 dp of vertical padding instead of 6; the
            // elevation of 3 is in pixels because it is not converted from dp.
            SearchBarPart.Style.ELEVATED -> {
                binding.searchBarParent.setCardBackgroundColor(
                    resources.getColor(R.color.white, null),
                )
                binding.searchBarParent.elevation = 3f
                binding.searchBarParent.setContentPadding(
                    DpUtil.pxFromDp(context, 12),
                    DpUtil.pxFromDp(context, 14),
                    DpUtil.pxFromDp(context, 12),
                    DpUtil.pxFromDp(context, 14),
                )
            }
        }

        // Height
        binding.searchBarParent.layoutParams.height =
            DpUtil.pxFromDp(context, searchBarPart.searchBarHeight)

        binding.searchBarParent.tag = "search_bar"

        binding.searchBarText.setXMLAttributedText(searchBarPart.attributedText)

        // Icon
        searchBarPart.icon?.let { icon ->
            ImageUtil.setImageWithFallback(
                context,
                binding.searchBarImage,
                width = 0,
                height = binding.searchBarImage.layoutParams.height,
                resourceName = icon.name,
                imageUrl = icon.url,
                errorDrawable = 0,
            )
            // Tint is applied only when the icon carries a colour; otherwise any tint already on
            // the image stays.
            icon.tintColor?.let { dynamicColor ->
                binding.searchBarImage.imageTintList =
                    ColorStateList.valueOf(dynamicColor.value)
            }
            // Visibility is set in both branches, so a repeated setup call with a new model shows
            // or hides the icon to match it.
            binding.searchBarImage.visibility = View.VISIBLE
        } ?: run {
            // Runs only when icon is null, because the let block ends in an assignment and so
            // yields Unit rather than null.
            binding.searchBarImage.visibility = View.GONE
        }
    }
}
