/*
 * Renders a TabsPart as a Material TabLayout inside a RecyclerView row and reports tab selections
 * as actions. setup clears the old tabs, styles the strip from the part's androidProperties, then
 * builds one tab per TabsPart.Tab with its custom layout and optional badge. The shared
 * onTabSelectedListener records the chosen position back into part.index, forwards the tab's
 * action to actionListener and restyles the selected and unselected tab views. updateTabStyle
 * reads the currently bound part, so setup must store the part before any tab is styled.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.R
import se.caldevio.android.databinding.ViewHolderScreenTabsBinding
import se.caldevio.android.kotlin.dynamicbranding.AppTheme
import se.caldevio.android.kotlin.extension.applyMargins
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.screen.model.ActionEvent
import se.caldevio.android.kotlin.screen.model.ScreenActionViewHolder
import se.caldevio.android.kotlin.screen.model.TabsPart
import se.caldevio.android.kotlin.screen.ui.view.BadgeView
import se.caldevio.android.kotlin.util.DpUtil

/**
 * The constructor is private, so rows are built through create, which inflates the binding
 * detached from the parent.
 */
class ScreenTabsViewHolder private constructor(val binding: ViewHolderScreenTabsBinding)
    : RecyclerView.ViewHolder(binding.root), ScreenActionViewHolder, KoinComponent {
    override var actionListener: ScreenActionViewHolder.Listener? = null
    /**
     * Holds the part from the latest setup; selection writes back into it and styling reads from
     * it.
     */
    private var part: TabsPart? = null
    private val appTheme: AppTheme by inject()
    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab ?: return
            // A tab with no TabsPart.Tab tag is ignored, so both the index update and the action
            // are skipped.
            val tabPart = (tab.tag as? TabsPart.Tab) ?: return
            // Writing the position into the model lets a later bind of the same part open on this
            // tab again.
            part?.index = tab.position
            actionListener?.onAction(ActionEvent(tab.view, tabPart.action))
            binding.tabs.getTabAt(tab.position)?.view?.let { updateTabStyle(it, true) }
        }

        override fun onTabReselected(tab: TabLayout.Tab?) = Unit

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tab ?: return
            binding.tabs.getTabAt(tab.position)?.view?.let { updateTabStyle(it, false) }
        }
    }

    /**
     * Can run again on a recycled holder, so it first clears the tabs of the previous part.
     */
    internal fun setup(part: TabsPart, actionListener: ScreenActionViewHolder.Listener?) {
        this.actionListener = actionListener
        this.part = part

        val tabs = binding.tabs
        tabs.removeAllTabs()
        tabs.setSelectedTabIndicatorColor(part.androidProperties.indicatorColor.value)
        // The strip background takes the deselected style's colour, not the selected one.
        tabs.setBackgroundColor(part.androidProperties.deselectedStyle.color.value)
        tabs.layoutParams.height = DpUtil.pxFromDp(tabs.context, part.androidProperties.tabHeight)
        tabs.applyMargins(part.androidProperties.margins)

        // The listener is attached before the tabs are added, so adding the tab flagged as
        // selected runs onTabSelected, which records part.index and reports that tab's action.
        tabs.addOnTabSelectedListener(onTabSelectedListener)

        part.tabs.forEachIndexed { index, tabPart ->
            val newTab = tabs.newTab()
            val layout = LayoutInflater.from(tabs.context).inflate(R.layout.view_tab_item, null)

            tabPart.badge?.let {
                val badgeView = layout.findViewById<BadgeView>(R.id.tabItemBadge)
                badgeView.setup(it)
                badgeView.visible()
            }

            newTab.customView = layout
            newTab.text = tabPart.title
            // Adds a Material badge on the tab and replaces the tab's content description with the
            // badge's accessibility label.
            tabPart.badge?.let { badge ->
                newTab.getOrCreateBadge()
                newTab.contentDescription = badge.accessibilityLabel
            }

            val tabView: View = newTab.view
            // Styles the tab before it is added; the selected tab is styled again when
            // onTabSelected fires for it.
            updateTabStyle(tabView, index == part.index)
            // The tag must be set before addTab, because selecting the tab while adding it reads
            // this tag in the listener.
            newTab.tag = tabPart

            // Only the tab whose index equals part.index is added as selected; if none match, none
            // is selected here.
            tabs.addTab(newTab, index == part.index)
        }
    }

    private fun updateTabStyle(tab: View, isActiveTab: Boolean) {
        // Picks the selected or deselected style; with no part bound, or a missing style, the view
        // is left unchanged.
        val style = if (isActiveTab) {
            part?.androidProperties?.selectedStyle
        } else {
            part?.androidProperties?.deselectedStyle
        } ?: return

        val font = appTheme.resolveFont(style.font.identifier)

        // Only a TextView with id text1 inside the tab view is restyled; if there is none, the
        // method does nothing.
        tab.findViewById<TextView?>(android.R.id.text1)?.apply {
            typeface = font
            textSize = style.fontSize.toFloat()
            setTextColor(style.textColor.value)
            gravity = Gravity.CENTER
            textAlignment = View.TEXT_ALIGNMENT_CENTER
        }
    }

    companion object {
        fun create(parent: ViewGroup): ScreenTabsViewHolder {
            val binding = ViewHolderScreenTabsBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ScreenTabsViewHolder(binding)
        }
    }
}
