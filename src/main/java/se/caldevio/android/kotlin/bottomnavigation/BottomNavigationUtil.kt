/*
 * Styles a Material bottom navigation bar. It rebuilds the menu from a list of tabs whose icons
 * load remotely, applies the app font, and adds a hidden badge text view to each item view. Later
 * it shows or hides a badge by tab id. Colors and the font come from Koin-injected objects.
 * configureBottomNavigation touches only the item views present when it runs. setTabBadgeText
 * finds a badge by R.id.badge and the item by its position in TabManager.tabs, so both depend on
 * earlier setup.
 */
package se.caldevio.android.kotlin.bottomnavigation

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.internal.BaselineLayout
import android.widget.TextView
import android.content.Context
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.R
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColorStateList
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.launch.model.AuthorizedContent
import se.caldevio.android.kotlin.util.image.ImageUtil

object BottomNavigationUtil : KoinComponent {

    const val TAG = "BOTTOM_NAV"

    /**
     * Both properties are injected lazily through Koin on first access, so Koin must be started
     * before any method here reads them.
     */
    val dynamicColorStateList: DynamicColorStateList by inject()

    val appFont: AppFont by inject()

    fun configureBottomNavigation(view: BottomNavigationView) {
        // Child 0 is taken to be the menu view. The as? casts make the method do nothing if the
        // view tree differs.
        val bottomNavigationMenuView = view.getChildAt(0) as? BottomNavigationMenuView

        bottomNavigationMenuView?.apply {
            for (i in 0 until childCount) {
                val itemView = getChildAt(i) as? BottomNavigationItemView
                itemView?.apply {
                    // Child 1 of an item view is expected to be the BaselineLayout that holds the
                    // two label TextViews.
                    val layout = getChildAt(1) as? BaselineLayout

                    // Label
                    (layout?.getChildAt(0) as? TextView)?.typeface = appFont.regular

                    // Label value
                    (layout?.getChildAt(1) as? TextView)?.typeface = appFont.regular

                    // Every call adds one more badge view to each item, so calling it twice leaves
                    // two badges per item.
                    addBadgeView(this)
                }
            }
        }
    }

    fun configureTabs(view: BottomNavigationView, tabs: List<AuthorizedContent.Tab>) {
        // Clearing first makes this call replace the previous tabs rather than append to them.
        view.menu.clear()

        view.itemIconTintList = dynamicColorStateList.tabIcons
        view.itemTextColor = dynamicColorStateList.tabIcons

        tabs.forEach { tab ->
            val item = view.menu.add(Menu.NONE, tab.id.hashCode(), Menu.NONE, tab.title)

            // The selected icon loads first. Either of its callbacks then loads the normal icon,
            // so each item's icon appears only after both loads finish.
            ImageUtil.getImageDrawable(
                view.context,
                tab.selectedIcon,
                { selectedIcon ->
                    setMenuItemIcon(view.context, tab, item, selectedIcon)
                },
                {
                    RemoteLog.w(
                        "AuthorizedContent",
                        "Couldn't load ${tab.id} remote image selected icon",
                        it
                    )

                    setMenuItemIcon(view.context, tab, item)
                }
            )
        }
    }

    private fun setMenuItemIcon(context: Context, tab: AuthorizedContent.Tab, menuItem: MenuItem, selectedIcon: Drawable? = null) {
        // The checked state is added before the wild card because a state list uses the first
        // matching state. This shows the selected icon while checked and the plain icon otherwise.
        val stateDrawable = StateListDrawable()

        ImageUtil.getImageDrawable(
            context,
            tab.icon,
            {
                selectedIcon?.apply {
                    stateDrawable.addState(intArrayOf(android.R.attr.state_checked), selectedIcon)
                }
                stateDrawable.addState(StateSet.WILD_CARD, it)
                menuItem.setIcon(stateDrawable)
            },
            {
                // When the normal icon fails, setIcon is never called, so the item has no icon
                // even if the selected icon loaded.
                RemoteLog.w(
                    "AuthorizedContent",
                    "Couldn't load ${tab.id} remote image icon",
                    it
                )
            }
        )
    }

    /**
     * Add @{TextView} to the corresponding @{BottomNavigationItemView} as our custom badge.  GONE by default.
     */
    private fun addBadgeView(tabView: BottomNavigationItemView) {
        // With attachToRoot false, inflate returns the inflated view itself, so it can be
        // type-checked before it is added.
        val itemContainerView = LayoutInflater.from(tabView.context).inflate(R.layout.tab_badge, tabView, false)
        val badgeView = (itemContainerView as? TextView) ?: run {
            RemoteLog.w("MainActivity", "Failed to initialise tab badge")
            return
        }

        badgeView.apply {
            backgroundTintList = ColorStateList.valueOf(ColorReference.notification)
            typeface = appFont.regular
            visibility = View.GONE
        }
        tabView.addView(badgeView)
    }

    /**
     * Update text in the corresponding badge for passed @param badgeText.  Hide badge if null.
     */
    fun setTabBadgeText(view: BottomNavigationView, tabId: String, badgeText: String?) {
        // This cast is unchecked, unlike the one in configureBottomNavigation, and throws if child
        // 0 is not a menu view.
        val menuView = view.getChildAt(0) as BottomNavigationMenuView

        val tabPosition = TabManager.tabs.indexOfFirst {
            it.id == tabId
        }

        if (tabPosition == -1) {
            RemoteLog.w("BottomNavigationUtil", "Failed to set tab badge text, tab with id $tabId not found.")
            return
        }

        // getChildAt returns null for a position the menu does not have, and the ?. chain then
        // skips the update.
        val itemView = menuView.getChildAt(tabPosition)
        val badgeView = itemView?.findViewById<TextView>(R.id.badge)

        badgeView?.apply {
            // Null hides the badge. Any non-null text, even an empty one, shows it.
            if (badgeText != null) {
                visible()
                text = badgeText
            } else {
                gone()
            }
        }
    }
}
