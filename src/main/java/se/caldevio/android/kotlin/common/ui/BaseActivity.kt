/*
 * Provides a base activity that runs four environment checks on creation and ends the process if
 * any reports true, sets the status bar colour, and passes the launch intent and every later
 * intent to an activity-scoped NewIntentViewModel that BaseFragment observes. While the activity
 * is resumed it watches the injected IdleTimer: an Idle status shows an auto-logout countdown
 * dialog, and NotIdle dismisses it. User input and dismissing the dialog restart the timer, and a
 * finished countdown logs the user out. Screens receive typed parameters as one Gson JSON string
 * extra, written by the companion intent builder and read back by parseArgs or parseOptArgs.
 */
package se.caldevio.android.kotlin.common.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Function4
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.android.ext.android.inject
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.config.AppConfigManager
import se.caldevio.android.kotlin.dialog.AutoLogoutDialogFragment
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.res.drawable.DynamicDrawable
import se.caldevio.android.kotlin.idletimer.IdleTimer
import se.caldevio.android.kotlin.screen.NewIntentViewModel
import se.caldevio.android.kotlin.security.DebuggerDetection
import se.caldevio.android.kotlin.security.EmulatorDetection
import se.caldevio.android.kotlin.security.MonkeyDetection
import se.caldevio.android.kotlin.security.TaintdroidDetection
import se.caldevio.android.kotlin.util.Language
import se.caldevio.android.kotlin.util.LoginUtil
import se.caldevio.android.kotlin.util.PermissionsManager
import kotlin.system.exitProcess

/**
 * Has the same key string as VIEW_PARAMS_INTENT_EXTRA, so an extra stored under either name is
 * found by parseArgs and parseOptArgs.
 */
const val VIEW_PARAMS = "VIEW_PARAMS"

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity(), AutoLogoutDialogFragment.Listener {

    // region Instance variables

    private lateinit var newIntentViewModel: NewIntentViewModel

    /**
     * Subclasses override this with false to skip idle observation, the auto-logout dialog and
     * timer restarts on user interaction; it is checked on every resume, pause and interaction.
     */
    open val isUserIdleStateImportant = true

    protected val appFont: AppFont by inject()
    protected val dynamicDrawable: DynamicDrawable by inject()
    protected val language: Language by inject()
    protected val appConfigManager: AppConfigManager by inject()
    /**
     * Shared with subclasses for subscriptions that belong to the resumed period, because onPause
     * clears it.
     */
    protected val compositeDisposable: CompositeDisposable = CompositeDisposable()
    protected val idleTimer: IdleTimer by inject()
    private val permissionHandler: PermissionsManager.ResultHandler by inject()
    private val loginUtil: LoginUtil by inject()

    /**
     * Keeps the dialog last shown for an Idle status so that a later NotIdle status or onPause can
     * dismiss it.
     */
    private var autoLogoutDialog: AutoLogoutDialogFragment? = null

    // endregion

    companion object {
        private const val TAG = "BaseActivity"
        @PublishedApi
        internal const val VIEW_PARAMS_INTENT_EXTRA = "VIEW_PARAMS"

        /**
         * T gives the target class and viewParams is serialised with the shared Gson instance; the
         * receiving screen must ask parseArgs for a type that Gson can build from that JSON.
         */
        inline fun <reified T : BaseActivity, U> intent(context: Context, viewParams: U): Intent =
            Intent(context, T::class.java)
                .apply {
                    putExtra(VIEW_PARAMS_INTENT_EXTRA, GsonInstance.default.toJson(viewParams))
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        runSecurityChecks()

        window.statusBarColor = ColorReference.statusBar

        // The provider is scoped to this activity, so it returns the same instance that
        // BaseFragment gets through requireActivity(), and that shared instance is how intents
        // reach fragments.
        newIntentViewModel = ViewModelProvider(this).get(NewIntentViewModel::class.java)
        // The launch intent takes the same path as the later intents from onNewIntent.
        newIntentViewModel.delegateIntent(intent)
    }

    /**
     * Drops touches delivered while another window obscures this one.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        window.decorView.rootView.filterTouchesWhenObscured = true
    }

    override fun onResume() {
        super.onResume()
        // Observation starts on each resume and stops in onPause, so only the foreground activity
        // reacts to idle changes.
        observeUserIdleState()
    }

    override fun onPause() {
        super.onPause()
        // clear, unlike dispose, leaves the container usable, so subscriptions added after the
        // next resume still run.
        compositeDisposable.clear()
        stopObservingUserIdleState()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Relies on newIntentViewModel having been set in onCreate, which always runs before
        // onNewIntent.
        newIntentViewModel.delegateIntent(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the request code and grant results are forwarded; the permission names are not.
        permissionHandler.handle(requestCode, grantResults)
    }

    /**
     * Called by AutoLogoutDialogFragment when its countdown reaches the end.
     */
    override fun onCountdownDone() {
        loginUtil.logout(false)
    }

    /**
     * Closing the dialog counts as activity, so the timer starts over; this runs even when
     * isUserIdleStateImportant is false.
     */
    override fun onDismiss() {
        idleTimer.restartTimer()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // Android calls onUserInteraction for each key, touch or trackball event dispatched to the
        // activity, so every interaction pushes back the idle deadline.
        restartIdleTimer()
    }

    protected fun hideSystemBars() {
        // Returns without changes when the decor view has no insets controller.
        val controller = ViewCompat.getWindowInsetsController(window.decorView) ?: return
        // A swipe from a screen edge shows the bars only for a moment.
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.hide(WindowInsetsCompat.Type.systemBars())
    }

    protected fun showSystemBars() {
        val controller = ViewCompat.getWindowInsetsController(window.decorView) ?: return
        controller.show(WindowInsetsCompat.Type.systemBars())
    }

    /**
     * Handy inline function to get passed viewParams as an argument.
     * Simple example of use:
     *
     * class ExampleActivity : BaseActivity() {
     *
     *     ...
     *
     *     override fun onCreate(savedInstanceState : Bundle?) {
     *         super.onCreate(savedInstanceState)
     *
     *         setContent {
     *             val viewParams = parseArgs<ExampleViewParams>()
     *             ...
     *         }
     *     }
     * }
     */
    protected inline fun <reified T> parseArgs(): T = intent.extras
        ?.getString(VIEW_PARAMS_INTENT_EXTRA, null)
        ?.let { GsonInstance.default.fromJson(it, T::class.java) }
        ?: throw ArgsNotFoundException

    /**
     * Handy inline function to get passed viewParams as an argument.
     * This is the optional version, the function will return null if nothing
     * is found.
     */
    protected inline fun <reified T> parseOptArgs(): T? = intent
        .getStringExtra(VIEW_PARAMS_INTENT_EXTRA)
        ?.let { GsonInstance.default.fromJson(it, T::class.java) }

    /**
     * Because this is a single object, every throw reuses one instance, and its stack trace is the
     * one captured when the object was first initialised.
     */
    object ArgsNotFoundException : Exception()

    // region Private functions

    private fun runSecurityChecks() {
        /**
         * Each Single.just argument is evaluated right here on the main thread, so all four
         * detectors run synchronously in onCreate and none are skipped; only the combining
         * function runs later, on a computation thread, because of subscribeOn.
         */
        Single.zip(
            Single.just(isTaintTrackingDetected()),
            Single.just(isMonkeyDetected()),
            Single.just(isDebugged()),
            Single.just(isQEmuEnvDetected()),
            Function4 { isTaintTrackingDetected: Boolean, isMonkeyDetected: Boolean,
                        isDebugged: Boolean, isQEmuEnvDetected: Boolean ->
                if (isTaintTrackingDetected || isMonkeyDetected || isDebugged || isQEmuEnvDetected) {
                    // The log line records which of the four flags were true, for example
                    // isDebugged=true with all the others false.
                    RemoteLog.w(
                        TAG, "Closing app due to not being safe to " +
                                "run: isTaintTrackingDetected=$isTaintTrackingDetected" +
                                " isMonkeyDetected=$isMonkeyDetected" +
                                " isDebugged=$isDebugged" +
                                " isQEmuEnvDetected=$isQEmuEnvDetected"
                    )
                    // The activity is finished first, and exitProcess(-1) then ends the whole
                    // process with a non-zero status.
                    finish()
                    exitProcess(-1)
                }
            })
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    private fun isTaintTrackingDetected(): Boolean {
        Log.d(TAG, "Checking for Taint tracking...")
        // The three probes are joined with ||, so the first one that returns true skips the rest.
        return if (TaintdroidDetection
                .hasAppAnalysisPackage(applicationContext)
            || TaintdroidDetection.hasTaintClass()
            || TaintdroidDetection.hasTaintMemberVariables()
        ) {
            Log.d(TAG, "Taint tracking was detected")
            true
        } else {
            Log.d(TAG, "Taint tracking was not detected")
            false
        }
    }

    private fun isMonkeyDetected(): Boolean {
        Log.d(TAG, "Checking for Monkey user...")
        return if (MonkeyDetection.isUserAMonkey()) {
            Log.d(TAG, "Monkey user was detected")
            true
        } else {
            Log.d(TAG, "Monkey user was not detected")
            false
        }
    }

    private fun isDebugged(): Boolean {
        Log.d(TAG, "Checking for debuggers...")
        // If hasTracerPid throws, the stack trace is printed and the result counts as no tracer,
        // so that probe alone cannot close the app.
        val hasTracerPid: Boolean = try {
            DebuggerDetection.hasTracerPid()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

        // hasTracerPid has already been computed above, whatever isBeingDebugged returns.
        return if (DebuggerDetection.isBeingDebugged() || hasTracerPid) {
            Log.d(TAG, "Debugger was detected")
            true
        } else {
            Log.d(TAG, "No debugger was detected")
            false
        }
    }

    private fun isQEmuEnvDetected(): Boolean {
        Log.d(TAG, "Checking for QEmu env...")
        // Six emulator probes are checked in order, and the first that returns true skips the
        // rest.
        return if (EmulatorDetection.hasEmulatorBuild()
            || EmulatorDetection.hasPipes()
            || EmulatorDetection.hasQEmuDrivers()
            || EmulatorDetection.hasEmulatorAdb()
            || EmulatorDetection.hasQEmuFiles()
            || EmulatorDetection.hasGenyFiles()
        ) {
            Log.d(TAG, "QEmu environment detected")
            true
        } else {
            Log.d(TAG, "QEmu environment not detected")
            false
        }
    }

    private fun observeUserIdleState() {
        // Without this observer no auto-logout dialog ever appears for this activity.
        if (!isUserIdleStateImportant) {
            return
        }

        // The activity is the lifecycle owner, so each status change either shows a new countdown
        // dialog or dismisses the last one shown.
        idleTimer.isUserIdle.observe(this) { idleStatus ->
            when (idleStatus) {
                is IdleTimer.IdleStatus.Idle -> {
                    // The countdown carried by the Idle status is handed to the dialog, and the
                    // returned fragment is kept so it can be dismissed later.
                    autoLogoutDialog = AutoLogoutDialogFragment.show(
                        supportFragmentManager,
                        idleStatus.countdown
                    )
                }

                IdleTimer.IdleStatus.NotIdle -> {
                    // Does nothing when no dialog has been shown yet.
                    autoLogoutDialog?.dismiss()
                }
            }
        }
    }

    private fun stopObservingUserIdleState() {
        if (!isUserIdleStateImportant) {
            return
        }

        // Removes every observer this activity added to isUserIdle and closes any open dialog, so
        // neither remains while the activity is paused.
        idleTimer.isUserIdle.removeObservers(this)
        autoLogoutDialog?.dismiss()
    }

    private fun restartIdleTimer() {
        if (!isUserIdleStateImportant) {
            return
        }

        idleTimer.restartTimer()
    }

    // endregion
}
