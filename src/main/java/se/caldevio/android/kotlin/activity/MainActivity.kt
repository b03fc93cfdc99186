/*
 * Main tabbed screen. It builds the bottom navigation from the startup data's tab specification
 * (at most five tabs), registers one fragment per tab in the shared TabManager, and swaps those
 * fragments into fragmentContent when a tab is chosen. Tab badges are set from inline text or
 * fetched from endpoints, and they are refreshed through a local tab_badge_update broadcast while
 * the activity is resumed. Launch intents can carry push-tracking data, a recreate request, a tab
 * to open and a URL scheme. Permission prompts follow a chain: a first-login notification dialog
 * on Android 13+, then, on meeting events, a notification prompt followed by the video meeting
 * permission request.
 */
package se.caldevio.android.kotlin.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.braze.Braze
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.R
import se.caldevio.android.kotlin.KryApplication
import se.caldevio.android.kotlin.bottomnavigation.BottomNavigationUtil
import se.caldevio.android.kotlin.bottomnavigation.TabManager
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.dialog.NotificationPermissionDialog
import se.caldevio.android.kotlin.dialog.NotificationPermissionDialog.Trigger
import se.caldevio.android.kotlin.dialog.VideoMeetingPermissionsDeniedDialogFragment
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.applogging.FirebaseHelper
import se.caldevio.android.kotlin.flex.FlexActivity
import se.caldevio.android.kotlin.flex.NavigationAction
import se.caldevio.android.kotlin.flex.models.FlexMemory
import se.caldevio.android.kotlin.launch.StartupDataStore
import se.caldevio.android.kotlin.launch.model.AuthorizedContent.Tab
import se.caldevio.android.kotlin.launch.model.AuthorizedContent.TabBadge
import se.caldevio.android.kotlin.launch.model.AuthorizedContent.TabBadge.TextInfo
import se.caldevio.android.kotlin.launch.model.AuthorizedContent.TabContent
import se.caldevio.android.kotlin.launch.model.AuthorizedContent.TabSpecification
import se.caldevio.android.kotlin.meeting.poller.MeetingController
import se.caldevio.android.kotlin.meeting.poller.ScreenOnEvent
import se.caldevio.android.kotlin.screen.model.Screen
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenFragment
import se.caldevio.android.kotlin.storage.DefaultStorage
import se.caldevio.android.kotlin.tracker.PushOpenTracker
import se.caldevio.android.kotlin.tracker.SnowplowTracker
import se.caldevio.android.kotlin.util.PermissionsManager
import se.caldevio.android.kotlin.util.URLScheme
import se.caldevio.android.kotlin.util.nullOrEmpty
import se.caldevio.android.kotlin.view.MainViewModel


private const val NOTIFICATION_DIALOG_TAG = "NPDialog"

private const val TAG = "MainActivity"

class MainActivity : FlexActivity(), ScreenRepository, KoinComponent, NotificationPermissionDialog.Listener {

    companion object {

        const val INTENT_LAUNCH_URL_SCHEME = "url_scheme"
        private const val INTENT_TAB_ID = "tab"
        private const val INTENT_RECREATE = "recreate"
        const val INTENT_SNOWPLOW_PUSH_NOTIFICATION_TRACKING = "snowplow_tracker"

        /**
         * MainActivity intent that opens the tab with the given id.
         */
        fun getTabIntent(tabId: String): Intent =
            Intent(KryApplication.appContext, MainActivity::class.java).putExtra(INTENT_TAB_ID, tabId)

        /**
         * MainActivity launch intent that restarts all of the activities.
         *
         * The intent has activity cleared flags and so on.
         */
        fun getNewClearIntent(): Intent =
            Intent(KryApplication.appContext, MainActivity::class.java).apply {
                flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
    }

    private val startupDataStore: StartupDataStore by inject()
    private val defaultStorage: DefaultStorage by inject()
    private val savedScreens = mutableMapOf<String, Screen>()
    private val permissionsManager by inject<PermissionsManager>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Marks that the app has been launched at least once by writing false to the
        // first_app_launch key.
        getSharedPreferences("firstTime", Context.MODE_PRIVATE).edit().putBoolean("first_app_launch", false).apply()

        if (savedInstanceState == null) {
            // clear tabmanager if there is no saved instance state to avoid old state persisting.
            TabManager.clear()
        }

        // When the startup data has no tab specification, the bottom navigation is never set up
        // and no tab is opened.
        startupDataStore.startupData?.authorizedContent?.tabSpecification?.let { setupBottomNavigationBar(it) }

        handleIntent(intent)

        URLScheme.get().handlePendingUri(this).subscribe()

        viewModel.hideActionBar()

        // Only on a fresh creation, so a configuration change does not show the dialog again.
        if (savedInstanceState == null) {
            checkNotificationPermissionAndroid13()
        }
    }

    /*
     *   This function is part of the notificationpermissiondialog.Listener Interface.
     *   to provide feedback.
     */
    override fun onPermissionRequestResult() {
        // On Android 13+ the first answer only records that the first-login dialog was handled. Later answers
        // come from the upcoming-meeting dialog and continue to the video permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && defaultStorage.isNotificationPermissionAsked == false) {
            defaultStorage.isNotificationPermissionAsked = true
        } else {
            checkVideoMeetingPermission()
        }
    }

    /*
     *   This function is part of the notificationpermissiondialog.Listener Interface.
     *   to provide feedback.
     */
    override fun onCancelClick() {
        // Same branching as onPermissionRequestResult, so dismissing the dialog leads to the same
        // next step as answering it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && defaultStorage.isNotificationPermissionAsked == false) {
            defaultStorage.isNotificationPermissionAsked = true
        } else {
            checkVideoMeetingPermission()
        }
    }

    /*
    *   in androids >= 13 the notification permission is needed to send notifications.
    *   A dialog should be shown asking for the permission,
    *   This dialog is shown only if the permission has not been asked before.
    */
    private fun checkNotificationPermissionAndroid13() {
        // In this class the asked flag is set only by the two listener callbacks, so if the user
        // leaves without answering, the dialog returns on the next fresh creation.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU
            && defaultStorage.isNotificationPermissionAsked == false
        ) {
            RemoteLog.i(
                "MainActivity",
                "Showing notification permission dialog because device has Android 13+"
            )
            // The NPDialog tag is the same one checkNotificationsPermission looks up, so while
            // this dialog is open the meeting-time dialog is not stacked on top of it.
            NotificationPermissionDialog.show(
                supportFragmentManager,
                "NPDialog",
                Trigger.FIRST_LOGIN,
                "notification_popup_title",
                "notification_popup_text",
                "activate_notifications",
                "no_thanks",
                "icon32_bell",
            )
        }
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // changeTab clears the back stack and adds a single tab transaction, so a count of 1 means
        // the user is at a tab's root screen, where the action bar stays hidden.
        if (supportFragmentManager.backStackEntryCount == 1) {
            viewModel.hideActionBar()
        }
    }

    override fun handleUnwind(data: NavigationAction.Unwind) {
        super.handleUnwind(data)
        if (supportFragmentManager.backStackEntryCount == 1) {
            viewModel.hideActionBar()
        }
    }

    override fun redrawActionBar() {
        super.redrawActionBar()
        if (supportFragmentManager.backStackEntryCount == 1) {
            viewModel.hideActionBar()
        }
    }

    /**
     * Returns the Screen kept by changeTab when a ScreenFragment was left, keyed by that
     * fragment's tag, or null if none was saved.
     */
    override fun getScreen(tag: String): Screen? = savedScreens[tag]

    private fun handleUrlScheme(intent: Intent) {
        val urlScheme = intent.getStringExtra(INTENT_LAUNCH_URL_SCHEME)
        if (!urlScheme.nullOrEmpty()) {
            val scheme = URLScheme.get()
            scheme.handleUrl(urlScheme!!, this)
            // Removing the extra stops the same URL from being handled again if this intent is
            // processed a second time.
            intent.removeExtra(INTENT_LAUNCH_URL_SCHEME)
        } else {
            URLScheme.get().handlePendingUri(this).subscribe()
        }
    }

    private fun setupBottomNavigationBar(tabSpecification: TabSpecification) {
        binding.bottomNavigation.visible()

        if (tabSpecification.tabs.size > 5) {
            RemoteLog.w(
                "MainActivity",
                "Authorized content has given too many tabs, using only the first 5"
            )
        }

        // Extra tabs are dropped, not rejected. With seven tabs given, only the first five get
        // fragments, menu items and badges.
        val tabs = tabSpecification.tabs.take(5)
        initTabFragments(tabs)
        BottomNavigationUtil.configureTabs(binding.bottomNavigation, tabs)
        BottomNavigationUtil.configureBottomNavigation(binding.bottomNavigation)

        configureTabBadges(tabs)

        binding.bottomNavigation.setOnNavigationItemSelectedListener { onTabChange(it) }

        // Opens the first tab registered in TabManager. A Flex tab whose fragment could not be
        // built is never registered, so this can differ from the first tab in the specification.
        changeTab(TabManager.tabs.first())
    }

    /**
     * Configure badge text for each tab if badge is present.
     */
    private fun configureTabBadges(tabs: List<Tab>) {
        tabs.forEach { tab ->
            handleBadgeTextInfo(tab.id, tab.badge?.textInfo)
        }
    }

    private fun handleBadgeTextInfo(tabId: String, textInfo: TabBadge.TextInfo?) {
        when (textInfo) {
            // handle the text badge immediately
            is TextInfo.Text -> {
                BottomNavigationUtil.setTabBadgeText(binding.bottomNavigation, tabId, textInfo.value)
            }
            // the tab badge text needs to be fetched from backend. The result may be
            // Deferred or Text type.
            is TextInfo.Deferred -> {
                handleDeferredTextInfo(tabId, textInfo)
            }
            // no textual info given, we can safely hide the badge
            else -> {
                BottomNavigationUtil.setTabBadgeText(binding.bottomNavigation, tabId, null)
            }
        }
    }

    private fun handleDeferredTextInfo(tabId: String, textInfo: TextInfo.Deferred) {
        // The request uses the tab's own flex context from TabManager.
        textInfo.endpoint.execute(
            null,
            TextInfo::class.java,
            TabManager.getFlexContextForTab(tabId),
            success = {
                if (it is TextInfo.Deferred) {
                    // A Deferred reply points at another endpoint, so chained deferrals are
                    // followed until a Text arrives or a request fails.
                    handleBadgeTextInfo(tabId, it)
                } else if (it is TextInfo.Text) {
                    // A Text result is stored in TabManager rather than drawn on the navigation
                    // view here.
                    TabManager.updateTabBadgeInfo(tabId, it)
                }
            },
            error = {
                RemoteLog.w("MainActivity", "Failed to fetch badge text for tab $tabId")
            }
        )
    }

    private fun refreshTabBadge(tabId: String) {
        // Re-applies whatever badge info TabManager now holds for the tab. Unknown tab ids are
        // ignored.
        val tab = TabManager.getTabFromId(tabId) ?: return
        handleBadgeTextInfo(tab.id, tab.badge?.textInfo)
    }

    private fun initTabFragments(tabs: List<Tab>) {
        /*
         * Initialize every tab by iterating through them
         * and registering them with their fragment in the TabManager
         */
        tabs.forEach { tab ->
            if (tab.content is TabContent.Bundled) {
                // Bundled tabs get a ScreenFragment created from the bundled name.
                TabManager.addBundledTab(tab, ScreenFragment.create((tab.content as TabContent.Bundled).name))
            } else if (tab.content is TabContent.Flex) {
                // A Flex tab is registered only if createFragmentFromData returns a fragment. Tabs
                // with any other content type get no fragment and are skipped.
                val fragment = viewModel.getFragmentData((tab.content as TabContent.Flex).node).let {
                    createFragmentFromData(it)
                }
                fragment?.let { TabManager.addFlexTab(tab, it) }
            }
        }
    }

    private fun onTabChange(item: MenuItem): Boolean {
        // Menu item ids are tab-id hash codes (see the findItem call in changeTab), so lookups
        // here go through the item id.
        TabManager.getTabFromId(item.itemId)?.let { tab ->
            // update tap counter
            TabManager.updateTapCounter(tab, this)
            changeTab(tab)
        }
        // Returning true tells the navigation view to show the item as selected, even when no tab
        // matches the id.
        return true
    }

    private fun restoreTab(name: String) {
        // Tab names arrive as strings, so they are hashed to match the numeric ids used by
        // TabManager and the menu.
        val tab = TabManager.getTabFromId(name.hashCode())
        if (tab != null) {
            changeTab(tab)
        } else {
            RemoteLog.w("MainActivity", "Invalid tab name provided: $name")
        }
    }

    private fun currentTabFragment() = supportFragmentManager.findFragmentById(R.id.fragmentContent)

    private fun changeTab(tab: Tab) {
        val current = currentTabFragment()
        current?.let {
            // Reselecting the visible tab does nothing, which keeps its current state and back
            // stack. The visible fragment's tag is compared with both possible tags, because a
            // Flex tab is tagged with its node id instead of its tab id.
            when {
                // Tab changed to the same one?
                tab.id == it.tag -> return
                // Is it a tab with fragment we hold, that is the same one as current?
                (tab.content as? TabContent.Flex)?.node?.id == it.tag -> return
            }
        }

        when (current) {
            is ScreenFragment -> {
                // The leaving ScreenFragment's screen is kept under its tag so getScreen can
                // return it later.
                current.screen?.let { screen ->
                    current.tag?.let { savedScreens[it] = screen }
                }
            }
        }

        setToolbarBackVisibility(false)

        // The back stack is cleared before the menu item and fragment lookups, so it stays cleared
        // even when one of those lookups fails and the method returns early.
        clearBackStack()

        val item = binding.bottomNavigation.menu.findItem(tab.id.hashCode()) ?: return
        item.isChecked = true

        val fragment = TabManager.getFragmentFromTab(tab) ?: return

        if (tab.content !is TabContent.Flex) {
            // Non-Flex tabs start with a fresh memory.
            viewModel.injectMemory(FlexMemory())
        }

        // Tag of the tab
        val tabTag = if (tab.content is TabContent.Flex) {
            (tab.content as TabContent.Flex).node.id
        } else {
            tab.id
        }

        onTabViewed(tab)
        supportFragmentManager.run {
            // Animations are turned off and the transaction goes onto the back stack under the tab
            // tag, which gives the count of 1 checked in onBackPressed. commitAllowingStateLoss
            // lets a tab switch go through even after the state was saved, at the cost that it may
            // be lost on restore.
            beginTransaction()
                .setCustomAnimations(0, 0)
                .addToBackStack(tabTag)
                .setReorderingAllowed(true)
                .replace(R.id.fragmentContent, fragment, tabTag)
                .commitAllowingStateLoss()
        }
    }

    /**
     * Handles events that need to happen when a tab is viewed.
     */
    private fun onTabViewed(tab: Tab) {
        // adjust badge text
        tab.badge?.onTabViewedEndpoint?.let {
            // This uses the view model's current flex context, not the per-tab context used for
            // deferred badge text. A successful reply replaces the stored badge info.
            it.execute(
                null,
                TextInfo::class.java,
                viewModel.flexContext,
                success = { info ->
                    TabManager.updateTabBadgeInfo(tab.id, info)
                },
                error = {
                    RemoteLog.w("MainActivity", "Failed to invoke tab viewed endpoint for tab ${tab.id}")
                }
            )
        }

        // Runs on every switch to a tab, including one opened from an intent.
        tab.snowplowEvent?.let { SnowplowTracker.get().track(it) }
    }

    override fun onPause() {
        super.onPause()
        if (!Braze.isDisabled) {
            // Braze in-app messages are attached only between onResume and onPause, and only when
            // Braze is enabled.
            BrazeInAppMessageManager.getInstance().unregisterInAppMessageManager(this)
        }
        // Both meeting subscriptions and the badge receiver are undone here and set up again in
        // onResume, so meeting events and badge broadcasts are handled only while this activity is
        // resumed.
        screenOnDisposable?.dispose()
        askPermissionsDisposable?.dispose()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tabBadgeBroadcastReceiver)
    }

    override fun onResume() {
        super.onResume()

        // New subscriptions replace the references disposed in onPause.
        subscribeToMeetingController()
        val filter = IntentFilter("tab_badge_update")
        LocalBroadcastManager.getInstance(this).registerReceiver(tabBadgeBroadcastReceiver, filter)
        TabManager.refreshDirtyTabs()
        if (!Braze.isDisabled) {
            BrazeInAppMessageManager.getInstance().registerInAppMessageManager(this)
        }
    }

    private var screenOnDisposable: Disposable? = null
    private var askPermissionsDisposable: Disposable? = null
    /**
     * Per activity instance, so repeated ask-permission events from the meeting controller start
     * the permission chain only once for this instance.
     */
    private var permissionAsked = false

    private fun subscribeToMeetingController() {
        // Events are delivered on the main thread because the handlers change window flags and
        // show dialogs.
        screenOnDisposable = MeetingController.screenOnSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { this.onScreenOnEvent(it) },
                { RemoteLog.e("MainActivity", "Could not subscribe to screenOnSubject", it) }
            )
        askPermissionsDisposable = MeetingController.askPermissionsSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { this.onAskPermissionsEvent() },
                { RemoteLog.e("MainActivity", "Could not subscribe to askPermissionsSubject", it) }
            )
    }

    private val tabBadgeBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts without a tab_id are ignored. After the badge is redrawn, the tab's dirty
            // flag is cleared in TabManager.
            val tabId = intent.extras?.getString("tab_id") ?: return
            refreshTabBadge(tabId)
            TabManager.clearTextInfoDirtyFlag(tabId)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        // Push-open tracking runs before every other check, and its extra is removed so it is
        // counted only once.
        intent.getStringExtra(INTENT_SNOWPLOW_PUSH_NOTIFICATION_TRACKING)?.let {
            intent.removeExtra(INTENT_SNOWPLOW_PUSH_NOTIFICATION_TRACKING)
            PushOpenTracker.trackFromBase64(it)
        }

        // A recreate request returns early, leaving any tab and URL extras in the intent.
        if (intent.getBooleanExtra(INTENT_RECREATE, false)) {
            intent.removeExtra(INTENT_RECREATE)
            recreate()
            return
        }

        // Without a tab id, the URL scheme extra is not handled here. onCreate handles pending
        // URIs separately.
        val tabId = intent.getStringExtra(INTENT_TAB_ID) ?: return

        restoreTab(tabId)

        intent.removeExtra(INTENT_TAB_ID)

        handleUrlScheme(intent)
    }

    private fun onScreenOnEvent(it: ScreenOnEvent) {
        if (it.keepOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // A screen-on event keeps the display awake and disables the idle timer, and the
            // opposite event undoes both.
            idleTimer.disable()
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            idleTimer.enable()
        }
    }

    private fun onAskPermissionsEvent() {
        if (!permissionAsked) {
            permissionAsked = true
            checkNotificationsPermission()
        }
    }

    /*
        Asks for the notification permission if it is disabled, otherwise requests the
        Video Meeting Permissions.
     */
    private fun checkNotificationsPermission() {
        // The dialog is shown only on API levels above 28 and only when FirebaseHelper reports
        // notifications as disabled. Otherwise the flow goes straight to the video permissions.
        val showNPDialog =
            Build.VERSION.SDK_INT > 28 && FirebaseHelper.areNotificationsEnabled() == FirebaseHelper.NotificationsPermissionState.DISABLED

        // Checking for a fragment with the shared tag stops a second notification dialog from
        // opening while one is already shown.
        val fragmentExists = supportFragmentManager.findFragmentByTag("NPDialog") != null
        if (showNPDialog && !fragmentExists) {
            RemoteLog.i(
                "MainActivity",
                "Showing notification permission dialog because permission was not given or previously denied"
            )
            // Once answered or dismissed, this dialog continues to the video permissions through
            // the listener callbacks, because by then the asked flag is normally already true.
            NotificationPermissionDialog.show(
                fragmentManager = supportFragmentManager,
                tag = "NPDialog",
                Trigger.UPCOMING_MEETING,
                "strong_notification_popup_title",
                "strong_notification_popup_text",
                "activate_notifications",
                "no_thanks",
                "icon32_phone",
                false
            )
        } else {
            checkVideoMeetingPermission()
        }
    }

    private fun checkVideoMeetingPermission() {
        permissionsManager.requestPermissions(
            this,
            PermissionsManager.Permission.VIDEO_MEETING_ALL
        ) { permissionResult ->
            if (permissionResult == PermissionsManager.PermissionResult.DENIED) {
                VideoMeetingPermissionsDeniedDialogFragment.show(supportFragmentManager)
            }
        }
    }
}
