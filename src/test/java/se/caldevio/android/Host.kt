package se.caldevio.android

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.TextView
import androidx.startup.InitializationProvider
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog

/**
 * The host's part of running the app, as a phone's system does it (used by the start runner and the job tests).
 * Robolectric creates the manifest's application (KryApplication); [start] starts androidx.startup's provider
 * (Robolectric starts no declared provider), then the manifest's launcher activity, and runs the main looper on real
 * time, starting the activities the app asks for and finishing the ones it finishes, until the screen settles.
 * [step] does one user step (tap:<text or view id>, type:<view id>=<text> or type:<text> into the focused field, back,
 * wait:<seconds>); [show] prints the texts on screen and, with [out] set, writes a PNG of it.
 */
class Host(private val out: File? = null, private val quiet: Long = 1500L) {

    private class Shown(val controller: ActivityController<out Activity>, val requestCode: Int, var stopped: Boolean = false) {
        val activity: Activity get() = controller.get()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val tasks = ArrayList<Shown>()
    private var shots = 0
    private var logs = 0

    fun start(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!) {
        // Installed from the store, as on a phone; androidx.startup's provider runs as at a process start.
        @Suppress("DEPRECATION") app.packageManager.setInstallerPackageName(app.packageName, "com.android.vending")
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        // Frames come at a phone's pace as time passes, so a screen that keeps redrawing (the splash screen while
        // the start loads) does not hold the looper at one instant.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        launch(intent, -1)
        settle(SETTLE)
    }

    /** One user step, then the screen settles. */
    fun step(step: String) {
        val (verb, arg) = step.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        when (verb) {
            "tap" -> tap(arg)
            "type" -> type(arg)
            "back" -> back()
            "wait" -> settle(arg.toDouble().times(1000).toLong(), minimum = true)
            "link" -> link(arg)
            else -> error("unknown step '$step'")
        }
        settle(SETTLE)
    }

    /** An intent from outside the app (a link, a notification's tap), delivered as the system delivers it. */
    fun deliver(intent: Intent) {
        launch(intent, -1)
        settle(SETTLE)
    }

    /** The intents that left the app (to another app: a browser, the identity app, a picker), with their request codes. */
    val left = ArrayList<Pair<Intent, Int>>()

    /** The other app's answer to the last intent that left the app for a result, as the system hands it back. */
    fun answer(resultCode: Int, data: Intent?) {
        val requestCode = left.last { it.second >= 0 }.second
        shadowOf(tasks.last().activity).callOnActivityResult(requestCode, resultCode, data)
        settle(SETTLE)
    }

    /** The activity on top, or null. */
    val top: Activity? get() = tasks.lastOrNull()?.activity

    /** The texts on screen (the top activity's windows and dialogs), in drawing order. */
    fun texts(): List<String> = windows().flatMap { root ->
        views(root).mapNotNull { v -> (v as? TextView)?.text?.toString()?.trim()?.ifBlank { null } }.toList()
    }

    /** Ends every activity, top first, as the system does when the task goes. */
    fun close() {
        tasks.reversed().forEach { finish(it) }
    }

    /** Runs the main looper on real time until nothing new has happened for [quiet] ms (or for [ms] with [minimum]). */
    fun settle(ms: Long, minimum: Boolean = false) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = SystemClock.uptimeMillis() + ms
        var still = 0L
        while (SystemClock.uptimeMillis() < end && (minimum || still < quiet)) {
            Thread.sleep(TICK)
            val busy = !looper.isIdle
            looper.idleFor(Duration.ofMillis(TICK))
            val moved = dispatchStarted() or dispatchFinished()
            still = if (busy || moved) 0 else still + TICK
        }
    }

    private fun launch(intent: Intent, requestCode: Int) {
        val component = intent.component ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo
            ?.takeIf { it.packageName == app.packageName }?.let { ComponentName(it.packageName, it.name) }
        if (component == null) {
            println("(leaves the app: $intent)")
            left.add(intent to requestCode)
            return
        }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            tasks.toList().forEach { finish(it) }
        } else if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            val at = tasks.indexOfFirst { it.activity.javaClass.name == component.className }
            if (at >= 0) tasks.drop(at).forEach { finish(it) }
        }
        val below = tasks.lastOrNull()
        if (below != null && below.activity.javaClass.name == component.className &&
            (intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0 ||
                below.activity.packageManager.getActivityInfo(component, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP)) {
            below.controller.newIntent(intent)
            return
        }
        below?.controller?.pause()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<Activity>
        println("(starts ${type.simpleName})")
        tasks.add(Shown(Robolectric.buildActivity(type, intent).setup(), requestCode))
        below?.let { it.controller.stop(); it.stopped = true }
    }

    private fun dispatchStarted(): Boolean {
        val next = shadowOf(app).nextStartedActivity ?: return false
        // The request code, from the same record of the start (kept in step with the one above).
        var forResult = tasks.lastOrNull()?.let { shadowOf(it.activity).nextStartedActivityForResult }
        while (forResult != null && forResult.intent !== next) forResult = shadowOf(tasks.last().activity).nextStartedActivityForResult
        launch(next, forResult?.requestCode ?: -1)
        return true
    }

    private fun dispatchFinished(): Boolean {
        val done = tasks.filter { it.activity.isFinishing }
        done.forEach { finish(it) }
        return done.isNotEmpty()
    }

    private fun finish(shown: Shown) {
        val top = shown === tasks.lastOrNull()
        tasks.remove(shown)
        println("(ends ${shown.activity.javaClass.simpleName})")
        if (top && !shown.stopped) shown.controller.pause()
        if (!shown.stopped) shown.controller.stop()
        shown.controller.destroy()
        if (top) tasks.lastOrNull()?.let { below ->
            if (shown.requestCode >= 0) shadowOf(shown.activity).let {
                shadowOf(below.activity).callOnActivityResult(shown.requestCode, it.resultCode, it.resultIntent)
            }
            if (below.stopped) below.controller.restart()
            below.controller.resume()
            below.stopped = false
        }
    }

    /** The windows on screen, bottom first: the top activity's and those above it (dialogs). */
    private fun windows(): List<View> {
        val wm = WindowManagerGlobal.getInstance()
        val all = wm.viewRootNames.mapNotNull { wm.getRootView(it) }.filter { it.isShown }
        val top = tasks.lastOrNull()?.activity?.window?.peekDecorView()
        return all.drop(all.indexOf(top).coerceAtLeast(0))
    }

    private fun views(root: View): Sequence<View> = sequence {
        if (!root.isShown) return@sequence
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }

    private fun idOf(view: View): String? =
        if (view.id == View.NO_ID) null else runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull()

    private fun find(what: String): View? = windows().reversed().firstNotNullOfOrNull { root ->
        val all = views(root).toList()
        all.firstOrNull { idOf(it) == what }
            ?: all.firstOrNull { it is TextView && it.text.toString().trim() == what }
            ?: all.firstOrNull { it is TextView && it.text.toString().contains(what, ignoreCase = true) }
            ?: all.firstOrNull { it.contentDescription?.toString() == what }
    }

    private fun tap(what: String) {
        var view = find(what) ?: error("nothing on screen shows or is '$what'")
        while (!view.isClickable && view.parent is View) {
            // An item of a list (a dialog's list of choices) is tapped through its list.
            (view.parent as? android.widget.AdapterView<*>)?.let { list ->
                list.performItemClick(view, list.getPositionForView(view), list.getItemIdAtPosition(list.getPositionForView(view)))
                return
            }
            view = view.parent as View
        }
        view.performClick()
    }

    private fun type(arg: String) {
        val (id, text) = if ('=' in arg) arg.substringBefore('=') to arg.substringAfter('=') else null to arg
        val field = (if (id != null) find(id) else windows().lastOrNull()?.findFocus()
            ?: windows().lastOrNull()?.let { views(it).firstOrNull { v -> v is EditText } }) as? EditText
            ?: error("no text field '${id ?: "focused"}'")
        field.requestFocus()
        field.setText(text)
        field.setSelection(field.text.length)
    }

    private fun back() {
        val root = windows().lastOrNull() ?: return
        root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    /** Prints the app's warnings since the last call, the texts on screen, and writes the PNG. */
    fun show(step: String) {
        ShadowLog.getLogs().drop(logs).also { logs += it.size }.filter { it.type >= Log.WARN }
            .forEach { println("  log ${it.tag}: ${it.msg}${it.throwable?.let { t -> " ($t)" } ?: ""}") }
        println("== ${++shots}. $step: ${tasks.lastOrNull()?.activity?.javaClass?.simpleName ?: "no activity"}")
        windows().forEach { root ->
            views(root).forEach { v ->
                val text = (v as? TextView)?.let { it.text?.toString()?.ifBlank { null } ?: (it as? EditText)?.hint?.let { h -> "[$h]" } }
                if (!text.isNullOrBlank()) println("  $text" + (idOf(v)?.let { "   #$it" } ?: ""))
            }
        }
        val out = out ?: return
        out.mkdirs()
        val metrics = app.resources.displayMetrics
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.BLACK)
        windows().forEach { root ->
            val params = root.layoutParams as? WindowManager.LayoutParams
            if (params != null && params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
            }
            val at = IntArray(2).also { root.getLocationOnScreen(it) }
            canvas.save()
            // A smaller window (a dialog) the host has not placed is centred, as its gravity asks.
            canvas.translate(
                (if (at[0] == 0) (bitmap.width - root.width) / 2 else at[0]).toFloat(),
                (if (at[1] == 0) (bitmap.height - root.height) / 2 else at[1]).toFloat(),
            )
            root.draw(canvas)
            canvas.restore()
        }
        val file = File(out, "%02d-%s.png".format(shots, step.substringBefore(':').ifBlank { "step" }))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  (screen: ${file.absolutePath})")
    }

    private companion object {
        const val TICK = 50L
        const val SETTLE = 30_000L
    }

    /** A link the user opens from outside the app (a browser, a message): step link:<uri>. */
    private fun link(uri: String) = launch(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri)), -1)
}
