/*
 * A FrameLayout that inflates the dialog title layout into itself and sets the injected semi-bold
 * typeface once at construction. Callers replace the text through setup, where a null title clears
 * it.
 */
package se.caldevio.android.kotlin.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.databinding.DialogTitleBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont

class DialogTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), KoinComponent {

    private val appFont: AppFont by inject()

    private val binding: DialogTitleBinding = DialogTitleBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.textView.typeface = appFont.semiBold
    }

    fun setup(title: String?) {
        binding.textView.text = title
    }
}
