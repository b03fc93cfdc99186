/*
 * Wraps an inflated indicator layout and exposes the inner image's enabled state through the
 * active property.
 */
package se.caldevio.android.kotlin.screen.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import se.caldevio.android.databinding.PrimaryIndicatorCircleViewBinding

class PrimaryIndicatorCircleView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Inflated detached; the root is added below
    private val binding: PrimaryIndicatorCircleViewBinding =
        PrimaryIndicatorCircleViewBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        addView(binding.root)
    }

    // The initializer does not run the setter, so the image keeps its inflated enabled state until
    // active is first assigned.
    var active: Boolean = false
        set(value) {
            field = value
            binding.imageView.isEnabled = value
        }
}
