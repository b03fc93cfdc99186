/*
 * Extends the Material TabLayout so that every addTab call restyles the whole tab strip. It walks
 * each tab view, sets its margins and gives its text children the injected regular app font at
 * 15sp.
 */
package se.caldevio.android.kotlin.flex.nodes.schedule.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.util.DpUtil

class DynamicFontTabLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    TabLayout(context, attrs, defStyleAttr), KoinComponent {

    override fun addTab(tab: Tab, position: Int, setSelected: Boolean) {
        super.addTab(tab, position, setSelected)
        // Restyles all tabs, not only the new one, because the first tab's margins differ from the
        // others. It runs after super so the new tab's view is already in the strip.
        fixTypeface()
    }

    /**
     * Resolved lazily through Koin, so the font is looked up on the first restyle rather than at
     * construction.
     */
    private val appFont: AppFont by inject()

    // Applies the app font and spacing to every tab view
    private fun fixTypeface() {
        // The first child holds one view per tab; if it is missing or is not a ViewGroup, nothing
        // is restyled.
        val tabsContainer = getChildAt(0) as? ViewGroup ?: return
        val tabLayouts = (0 until tabsContainer.childCount)
            .map { tabsContainer.getChildAt(it) as ViewGroup }

        var isFirst = true
        for (tabLayout in tabLayouts) {
            val layoutParams = (tabLayout.layoutParams as? MarginLayoutParams)
            // The first tab gets 16dp on the left and 4dp on the right, and every later tab gets
            // 4dp on each side, so neighbouring tabs sit 8dp apart.
            if (isFirst) {
                layoutParams?.leftMargin = DpUtil.pxFromDp(context, 16)
                layoutParams?.rightMargin = DpUtil.pxFromDp(context, 4)
                isFirst = false
            } else {
                val margin = DpUtil.pxFromDp(context, 4)
                layoutParams?.leftMargin = margin
                layoutParams?.rightMargin = margin
            }
            // Changed margins only take effect after a new layout pass.
            tabLayout.requestLayout()

            val textViews = (0 until tabLayout.childCount)
                .map { tabLayout.getChildAt(it) }
            for (textView in textViews) {
                // Only direct TextView children get the font; other child views keep their own
                // styling.
                if (textView is TextView) {
                    textView.typeface = appFont.regular
                    textView.textSize = 15F
                }
            }
        }
    }
}
