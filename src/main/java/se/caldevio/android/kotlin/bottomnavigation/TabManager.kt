/*
 * Keeps one process-wide registry of bottom-navigation tabs, in the order they were added, along
 * with their fragments keyed by tab id. It also sends local broadcasts when a tab badge changes. A
 * badge update marks the tab's text info dirty and broadcasts the tab id. refreshDirtyTabs
 * broadcasts again for every tab still dirty, until clearTextInfoDirtyFlag resets that tab. clear
 * resets all state, including the home-tab tap counter.
 */
package se.caldevio.android.kotlin.bottomnavigation

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import se.caldevio.android.kotlin.AppManager
import se.caldevio.android.kotlin.KryApplication
import se.caldevio.android.kotlin.flex.FlexContext
import se.caldevio.android.kotlin.flex.FlexFragment
import se.caldevio.android.kotlin.launch.model.AuthorizedContent

object TabManager {

    const val TAB_UPDATE_ACTION = "tab_badge_update"

    /**
     * The backing list itself, so later add or clear calls show through.
     */
    val tabs = arrayListOf<AuthorizedContent.Tab>()
    /**
     * Keyed by tab id, so adding a second tab with the same id replaces the earlier fragment while
     * the tabs list keeps both entries.
     */
    private val fragments = hashMapOf<String, Fragment>()
    private var cacheTapCounter = 0

    fun addBundledTab(tab: AuthorizedContent.Tab, fragment: Fragment) {
        tabs.add(tab)
        fragments[tab.id] = fragment
    }

    fun addFlexTab(tab: AuthorizedContent.Tab, fragment: Fragment) {
        tabs.add(tab)
        fragments[tab.id] = fragment
    }

    /**
     * Always returns a new FlexContext. Its memory is set only when the id resolves to a tab whose
     * fragment is a FlexFragment with data; otherwise memory keeps its default.
     */
    fun getFlexContextForTab(tabId: String): FlexContext {
        val context = FlexContext()
        getTabFromId(tabId)?.let { tab ->
            (getFragmentFromTab(tab) as? FlexFragment<*>)?.let { flexFragment ->
                context.memory = flexFragment.flexDataOrNull?.getMemory()
            }
        }
        return context
    }

    fun getFragmentFromTab(tab: AuthorizedContent.Tab) = fragments[tab.id]

    fun updateTapCounter(tab: AuthorizedContent.Tab, context: Context) {
        // Counts consecutive taps on the home tab, and a tap on any other tab resets the count to
        // 0. For example, the tenth home tap in a row makes the counter 10, which is above 9, so
        // the cache is cleared and the app relaunched.
        if (tab.id != "home") {
            cacheTapCounter = 0
        } else {
            cacheTapCounter += 1

            if (cacheTapCounter > 9) {
                AppManager.get().clearCache(context)
                AppManager.get().relaunch()
            }
        }
    }

    /**
     * Matches on the hash code of each string id, so two different ids with equal hash codes both
     * resolve to the earlier tab.
     */
    fun getTabFromId(id: Int) = tabs.find { it.id.hashCode() == id }

    fun getTabFromId(id: String) = tabs.find {
        // A Flex tab can also be found by the id of its node, not only by its own tab id.
        it.id == id || (it.content as? AuthorizedContent.TabContent.Flex)?.node?.id == id
    }


    fun updateTabBadgeInfo(id: String, textInfo: AuthorizedContent.TabBadge.TextInfo) {
        // Picks the last tab with this id, while clearTextInfoDirtyFlag picks the first. The
        // broadcast below is sent even when no tab or badge matches.
        tabs.lastOrNull { it.id == id }?.badge?.let {
            textInfo.dirty = true
            it.textInfo = textInfo
        }

        val intent = Intent(TAB_UPDATE_ACTION).putExtra("tab_id", id)
        LocalBroadcastManager.getInstance(KryApplication.appContext).sendBroadcast(intent)
    }

    fun refreshDirtyTabs() {
        val tabsToRefresh = arrayListOf<AuthorizedContent.Tab>()

        // gather the list of tabs to refresh first
        tabs.forEach {
            val textInfo = it.badge?.textInfo
            if (textInfo?.dirty == true) {
                tabsToRefresh.add(it)
            }
        }

        // Sending the broadcast does not reset the dirty flag, so each call re-sends for the same
        // tabs until clearTextInfoDirtyFlag is called.
        tabsToRefresh.forEach {
            val intent = Intent(TAB_UPDATE_ACTION).putExtra("tab_id", it.id)
            LocalBroadcastManager.getInstance(KryApplication.appContext).sendBroadcast(intent)
        }
    }

    fun clearTextInfoDirtyFlag(id: String) {
        tabs.firstOrNull { it.id == id }?.badge?.textInfo?.dirty = false
    }

    fun clear() {
        cacheTapCounter = 0
        fragments.clear()
        tabs.clear()
    }
}
