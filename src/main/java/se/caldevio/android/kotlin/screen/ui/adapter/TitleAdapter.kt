/*
 * Renders a list of title strings as selectable rows by reusing the question option layout and
 * restyling each row whenever it is fetched. The row at index selected gets a check circle tinted
 * with the primary color reference, and every other row gets an empty circle. All rows use the
 * app's regular font.
 */
package se.caldevio.android.kotlin.screen.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.R
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.res.drawable.internal.DrawableUtil
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.util.DpUtil

/**
 * selected is a var, but nothing here refreshes the views, so a row only shows a new value once it
 * is fetched again.
 */
class TitleAdapter(context: Context, titles: List<String>, var selected: Int) :
    ArrayAdapter<String>(context, R.layout.view_holder_question_option, R.id.textView, titles),
    KoinComponent {
    private val appFont: AppFont by inject()
    private val drawableUtil: DrawableUtil by inject()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return super.getView(position, convertView, parent).apply {
            findViewById<View>(R.id.iconImageView).gone()

            // Horizontal padding comes from small_margin and vertical padding is set to zero,
            // which replaces the layout's own padding.
            val newPadding = resources.getDimensionPixelSize(R.dimen.small_margin)
            setPadding(newPadding, 0, newPadding, 0)

            val selectedDrawable = if (position == selected) {
                drawableUtil.getAndTintLayer(
                    R.drawable.check_circle_green,
                    R.id.check_background,
                    ColorReference.primary
                )
            } else {
                ResourcesCompat.getDrawable(resources, R.drawable.check_circle_empty, null)
            }
            findViewById<View>(R.id.circle).background = selectedDrawable

            findViewById<TextView>(R.id.textView).typeface = appFont.regular
        }
    }
}
