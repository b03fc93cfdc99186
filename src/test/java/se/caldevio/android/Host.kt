package se.caldevio.android

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.startup.InitializationProvider
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.StreamConfigurationMapBuilder

/**
 * The host's part of running the app, as a phone's system does it (used by the start runner and the job tests).
 * Robolectric creates the manifest's application (KryApplication); [start] starts androidx.startup's provider
 * (Robolectric starts no declared provider), then the manifest's launcher activity, and runs the main looper on real
 * time, starting the activities the app asks for and finishing the ones it finishes, until the screen settles.
 * [step] does one user step (tap:<text or view id>, type:<view id or hint>=<text> or type:<text> into the focused field,
 * back, wait:<seconds>, scroll, photo); [show] prints the texts on screen and, with [out] set, writes a PNG of it.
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
        installIdentityApp()
        // Frames come at a phone's pace as time passes, so a screen that keeps redrawing (the splash screen while
        // the start loads) does not hold the looper at one instant.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        phoneState()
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
            "push", "call", "home", "notification", "allow", "deny" -> hostStep(verb, arg)
            "scroll" -> scroll()
            "bankid" -> identityApp(arg)
            // The phone has no BankID app (bankidapp:off), or has it again (bankidapp:on).
            "bankidapp" -> if (arg == "on") installIdentityApp() else shadowOf(app.packageManager).removeActivity(IDENTITY_APP)
            // The user confirms the phone's biometric or screen-lock prompt.
            "unlock" -> org.robolectric.shadows.ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            // The phone has no screen lock nor biometrics set up (screenlock:off), or has them again (screenlock:on).
            "screenlock" -> org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowBiometricManager>(
                app.getSystemService(android.hardware.biometrics.BiometricManager::class.java)).setCanAuthenticate(arg == "on")
            "press" -> (find(arg) ?: error("nothing on screen shows or is '$arg'")).performLongClick()
            // Into the field, or digit by digit into the focused one, as a keyboard types it (code boxes move the focus).
            "sms" -> lastSmsCode().let { code -> if (arg.isNotEmpty()) type("$arg=$code") else code.forEach { type("$it") } }
            "link" -> link(arg)
            "browser" -> browser()
            "photo" -> photo()
            "location" -> location(arg)
            "network", "speak" -> video(verb, arg)
            // A tap on the map's pin at <lat>,<lng> (the map stand-in, se.caldevio.device.ShadowMapView, draws none).
            "pin" -> check(se.caldevio.device.ShadowMapView.tapPin(latLng(arg))) { "no pin at $arg" }
            "camera" -> frontCamera()
            // A tap on the map at <lat>,<lng>, away from its pins.
            "map" -> check(se.caldevio.device.ShadowMapView.tapMap(latLng(arg))) { "no map takes taps" }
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
            // With SINGLE_TOP the activity found stays and takes the intent as a new one.
            val at = tasks.indexOfFirst { it.activity.javaClass.name == component.className }
            if (at >= 0) tasks.drop(if (intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0) at + 1 else at).forEach { finish(it) }
        }
        val below = tasks.lastOrNull()
        if (below != null && below.activity.javaClass.name == component.className &&
            (intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0 ||
                below.activity.packageManager.getActivityInfo(component, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP)) {
            below.controller.newIntent(intent)
            return
        }
        below?.takeIf { !it.stopped }?.controller?.pause()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<Activity>
        println("(starts ${type.simpleName})")
        // An activity that finishes in onCreate is neither started nor resumed, as on a phone.
        val created = Robolectric.buildActivity(type, intent).create()
        val finished = created.get().isFinishing
        // Its window shown, the system tells the activity that its enter animation is complete.
        if (!finished) created.start().postCreate(null).resume().visible().topActivityResumed(true).get().onEnterAnimationComplete()
        tasks.add(Shown(created, requestCode, stopped = finished))
        below?.takeIf { !it.stopped }?.let { it.controller.stop(); it.stopped = true }
    }

    private fun dispatchStarted(): Boolean {
        // Robolectric hands the starts back newest first; the system starts them in the order the app asked.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed()
        if (started.isEmpty()) return false
        // The request codes, from the same records of the starts.
        val forResult = generateSequence { tasks.lastOrNull()?.let { shadowOf(it.activity).nextStartedActivityForResult } }.toList()
        started.forEach { next -> launch(next, forResult.firstOrNull { it.intent === next }?.requestCode ?: -1) }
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
        // A window of the activity added before its own (a dialog shown while it was created) is drawn above its own.
        val token = (top?.layoutParams as? WindowManager.LayoutParams)?.token
        val (early, above) = all.indexOf(top).coerceAtLeast(0).let { all.take(it) to all.drop(it) }
        return above.take(1) + early.filter { token != null && (it.layoutParams as? WindowManager.LayoutParams)?.token == token } + above.drop(1)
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
            ?: all.firstOrNull { it is EditText && it.hint?.toString() == what }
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

    /**
     * The host's own steps: push:<key=value&...> hands a push with that data to the app's push service as the push
     * host does; call:<meeting id> is the doctor starting the call at the backend stand-in; home leaves the app (its
     * activity stops); notification:<text> taps the action with that title, else the notification showing that text;
     * allow / deny answers the app's pending permission request.
     */
    private fun hostStep(verb: String, arg: String) {
        when (verb) {
            "push" -> {
                val receive = Intent("com.google.android.c2dm.intent.RECEIVE")
                arg.split('&').filter { '=' in it }.forEach { receive.putExtra(it.substringBefore('='), it.substringAfter('=')) }
                val info = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0).single()
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(info.serviceInfo.name) as Class<com.google.firebase.messaging.FirebaseMessagingService>
                Robolectric.buildService(type).create().get().handleIntent(receive)
            }
            "call" -> {
                val url = java.net.URL("https://clinic-main.example/api/doctor/call")
                (url.openConnection() as java.net.HttpURLConnection).run {
                    requestMethod = "POST"
                    setRequestProperty("Content-Type", "application/json")
                    doOutput = true
                    outputStream.use { it.write("{\"meeting_id\":\"$arg\"}".toByteArray()) }
                    check(responseCode == 200) { "the stand-in refused the call: $responseCode" }
                }
            }
            "home" -> tasks.lastOrNull()?.takeIf { !it.stopped }?.let { it.controller.pause().stop(); it.stopped = true }
            "notification" -> {
                val all = shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).allNotifications
                val action = all.flatMap { it.actions.orEmpty().toList() }.firstOrNull { it.title.toString() == arg }
                val intent = action?.actionIntent ?: all.firstOrNull {
                    listOf(android.app.Notification.EXTRA_TITLE, android.app.Notification.EXTRA_TEXT)
                        .any { key -> it.extras.getCharSequence(key)?.contains(arg) == true }
                }?.contentIntent ?: error("no notification shows '$arg'")
                intent.send()
            }
            else -> {
                // The system's dialog shows over the app, whichever of its activities asked (the main screen may ask under the calling screen).
                val activity = tasks.lastOrNull { shadowOf(it.activity).lastRequestedPermission != null }?.activity ?: error("no permission request")
                val asked = shadowOf(activity).lastRequestedPermission
                val granted = verb == "allow"
                if (granted) shadowOf(app).grantPermissions(*asked.requestedPermissions)
                val result = if (granted) android.content.pm.PackageManager.PERMISSION_GRANTED else android.content.pm.PackageManager.PERMISSION_DENIED
                // Handed back as the system does, so the activity may ask again later.
                val data = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(asked.requestedPermissions.size) { result })
                Activity::class.java.getDeclaredMethod("dispatchRequestPermissionsResult", Int::class.java, Intent::class.java)
                    .apply { isAccessible = true }.invoke(activity, asked.requestCode, data)
            }
        }
    }

    /** A place on the map, <lat>,<lng>. */
    private fun latLng(arg: String) = arg.split(",").map { it.toDouble() }.let { (lat, lng) -> com.google.android.gms.maps.model.LatLng(lat, lng) }

    /** The phone gets a front camera (step camera). */
    private fun frontCamera() {
        val front = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        shadowOf(front).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
        shadowOf(front).set(CameraCharacteristics.SENSOR_ORIENTATION, 270)
        shadowOf(front).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, android.graphics.Rect(0, 0, 1280, 720))
        shadowOf(front).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
            .addOutputSize(android.graphics.ImageFormat.PRIVATE, android.util.Size(1280, 720))
            .addOutputSize(android.graphics.ImageFormat.YUV_420_888, android.util.Size(1280, 720))
            .addOutputSize(0x21, android.util.Size(1280, 720)).build()) // 0x21: the HAL's blob format, JPEG
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("1", front)
    }

    /** Scrolls the lists on top down by two thirds of their height, as a swipe up does. */
    private fun scroll() {
        windows().lastOrNull()?.let { root -> views(root).filter { it.canScrollVertically(1) }.forEach { it.scrollBy(0, it.height * 2 / 3) } }
    }
    /** The phone's identity app (BankID), another package that takes bankid: links: an intent to it leaves the app. */
    private fun installIdentityApp() {
        shadowOf(app.packageManager).addActivityIfNotPresent(IDENTITY_APP)
        shadowOf(app.packageManager).addIntentFilterForActivity(IDENTITY_APP, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("bankid") })
    }

    /**
     * The identity app's part (step bankid:<id number>, or bankid:cancel): the user signs (or cancels) the order whose
     * QR code is on screen, as another phone reads it, or else the order the app opened the identity app for on this
     * phone; the identity app tells the backend stand-in, and on this phone hands the user back to the app.
     */
    fun identityApp(arg: String) {
        val qr = windows().flatMap { views(it) }.filterIsInstance<WebView>()
            .firstNotNullOfOrNull { shadowOf(it).lastLoadDataWithBaseURL?.data?.let { d -> Regex("data-qr=\"(\\w+)\"").find(d) } }
        val opened = left.lastOrNull()?.takeIf { it.first.data?.scheme == "bankid" && qr == null }
        val token = qr?.groupValues?.get(1) ?: opened?.first?.data?.getQueryParameter("autostarttoken")
            ?: error("no BankID order on screen or opened")
        // On this phone the identity app is in front while the user signs: the app's activity is stopped until it returns.
        val shown = tasks.last().takeIf { opened != null && !it.stopped }?.also { it.controller.pause().stop(); it.stopped = true }
        val body = org.json.JSONObject().put("token", token)
        if (arg == "cancel") body.put("cancel", true) else if (arg.isNotEmpty()) body.put("id_number", arg)
        val call = URL("https://clinic-main.example/bankid/sign").openConnection() as HttpURLConnection
        call.requestMethod = "POST"
        call.doOutput = true
        call.setRequestProperty("Content-Type", "application/json")
        call.outputStream.use { it.write(body.toString().toByteArray()) }
        check(call.responseCode == 200) { "the identity service answered ${call.responseCode}" }
        if (opened != null) {
            left.remove(opened)
            shadowOf(tasks.last().activity).callOnActivityResult(opened.second, if (arg == "cancel") Activity.RESULT_CANCELED else Activity.RESULT_OK, null)
            shown?.also { it.controller.restart().resume(); it.stopped = false }
        }
    }

    /** The last SMS code the backend stand-in sent (its SMS file, beside its data folder), as the phone received it. */
    fun lastSmsCode(): String =
        File(System.getProperty("backend.data", "stubs/backend/data")).resolveSibling("target/sms.txt").readLines().last().substringAfterLast(' ')

    /**
     * What a phone's system holds from its start: the battery's sticky report, the animation scale setting, and the push
     * token its push host gave the app (kept in the messaging library's token cache, where the app's requests find it).
     */
    private fun phoneState() {
        val version = app.packageManager.getPackageInfo(app.packageName, 0).longVersionCode.toString()
        val token = org.json.JSONObject().put("token", pushToken).put("appVersion", version).put("timestamp", System.currentTimeMillis())
        app.getSharedPreferences("com.google.android.gms.appid", android.content.Context.MODE_PRIVATE).edit()
            .putString("|T|${com.google.firebase.FirebaseApp.getInstance().options.gcmSenderId}|*", token.toString()).commit()
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(android.os.BatteryManager.EXTRA_LEVEL, 80)
            .putExtra(android.os.BatteryManager.EXTRA_SCALE, 100)
            .putExtra(android.os.BatteryManager.EXTRA_STATUS, android.os.BatteryManager.BATTERY_STATUS_DISCHARGING))
        android.provider.Settings.Global.putFloat(app.contentResolver, android.provider.Settings.Global.WINDOW_ANIMATION_SCALE, 1f)
    }

    /** The push token that the phone's push host (Play services) gave the app. */
    val pushToken = "push-token-1"

    private companion object {
        const val TICK = 50L
        const val SETTLE = 30_000L
        val IDENTITY_APP = ComponentName("identity.app", "identity.app.Start")
    }

    /** A link the user opens from outside the app (a browser, a message): step link:<uri>. */
    private fun link(uri: String) = launch(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri)), -1)

    /**
     * The browser that the app opened a web page in (step browser): the page (a sign-in provider's, at the stand-in)
     * sends the browser back to the app with a redirect to its scheme, which the phone opens as a link.
     */
    private fun browser() {
        val page = left.last { it.first.data?.scheme == "https" }.first.data.toString()
        val call = URL(page).openConnection() as HttpURLConnection
        call.instanceFollowRedirects = false
        link(call.getHeaderField("Location") ?: error("the page $page answered ${call.responseCode} without a redirect"))
    }

    /**
     * The other app that the app opened for a photo takes or picks one (step photo): the camera writes its photo where
     * the app asked (EXTRA_OUTPUT), the photo picker hands back a photo of the phone's gallery; either answers OK.
     */
    private fun photo() {
        val intent = left.last { it.second >= 0 }.first
        val photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(46, 125, 160)) }
        if (intent.action == android.provider.MediaStore.ACTION_IMAGE_CAPTURE) {
            @Suppress("DEPRECATION") val out = intent.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
            app.contentResolver.openOutputStream(out)!!.use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            answer(Activity.RESULT_OK, null)
        } else {
            val file = File(app.filesDir.parentFile!!.resolveSibling("gallery").also { it.mkdirs() }, "photo-${left.size}.jpg")
            file.outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            answer(Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(file)))
        }
    }

    /** Where the phone is (step location:<latitude>,<longitude>): its coarse (network) location, as its location manager holds it. */
    private fun location(arg: String) {
        val location = android.location.Location(android.location.LocationManager.NETWORK_PROVIDER).apply {
            latitude = arg.substringBefore(',').toDouble()
            longitude = arg.substringAfter(',').toDouble()
            accuracy = 2000f
            time = System.currentTimeMillis()
        }
        shadowOf(app.getSystemService(android.location.LocationManager::class.java)).simulateLocation(location)
    }

    /**
     * The video stand-in's side of a call: network:off / network:on is the phone's network dropping and coming back;
     * speak:<name> is that remote participant speaking (the stand-in's welcome film's sound).
     */
    private fun video(verb: String, arg: String) {
        if (verb == "network") com.opentok.android.VideoService.network(arg != "off")
        else File(System.getProperty("backend.data", "stubs/backend/data"), "media/welcome.wav").inputStream().use { com.opentok.android.VideoService.speak(arg, it) }
    }
}
