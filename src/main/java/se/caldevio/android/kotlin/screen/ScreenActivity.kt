/*
 * Hosts one server-driven screen fragment, chosen from whichever start extra the Intent carries: a
 * resource string, a RawScreen or an HttpCall. The companion's factory methods build those
 * Intents, and onCreate reads them back with the same keys. The activity also serves as the
 * fragment's toolbar host: it recolours the toolbar and divider and can move the content up under
 * the toolbar. It can also block back navigation, retry the current fragment after a dialog
 * result, and hide the keyboard when a touch lands outside the focused EditText.
 */
package se.caldevio.android.kotlin.screen

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.TOP

import se.caldevio.android.R
import se.caldevio.android.databinding.ActivityScreenBinding
import se.caldevio.android.kotlin.activity.NavigationActivity
import se.caldevio.android.kotlin.common.network.HttpCall
import se.caldevio.android.kotlin.common.ui.ToolbarListener
import se.caldevio.android.kotlin.common.ui.ToolbarStyleListener
import se.caldevio.android.kotlin.dialog.SimpleDialogFragment
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.screen.model.RawScreen
import se.caldevio.android.kotlin.screen.ui.fragment.ScreenFragment

open class ScreenActivity : NavigationActivity(), SimpleDialogFragment.Listener, ToolbarStyleListener, ToolbarListener {

    companion object {
        private const val ARG_RESOURCE = "r"
        private const val ARG_RELOAD = "re"
        private const val ARG_RAW = "raw"
        private const val ARG_HTTP_CALL = "http-call"
        private const val TAG_FRAGMENT = "s"

        /**
         * Adds the reload flag on top of the resource Intent; the plain resource overload leaves
         * it out, and onCreate then reads false.
         */
        fun intent(context: Context, resource: String, reloadOnShow: Boolean): Intent {
            return intent(context, resource).apply { putExtra(ARG_RELOAD, reloadOnShow) }
        }

        fun intent(context: Context, resource: String): Intent {
            return Intent(context, ScreenActivity::class.java).apply { putExtra(ARG_RESOURCE, resource) }
        }

        fun intent(context: Context, raw: RawScreen): Intent {
            return Intent(context, ScreenActivity::class.java).apply { putExtra(ARG_RAW, raw) }
        }

        fun intent(context: Context, httpCall: HttpCall): Intent {
            return Intent(context, ScreenActivity::class.java).apply { putExtra(ARG_HTTP_CALL, httpCall) }
        }
    }

    /**
     * When true, onBackPressed swallows the press entirely instead of passing it to the
     * superclass.
     */
    var backIsLocked = false

    override var backClearsContext = false

    private lateinit var binding: ActivityScreenBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before the state check, but only used on first creation.
        val resource = intent.getStringExtra(ARG_RESOURCE)
        // binding is lateinit and only assigned in setupView, so setupView must already have run
        // inside super.onCreate or this line throws.
        binding.progressBar.indeterminateTintList = ColorStateList.valueOf(ColorReference.primary)
        // Only on first creation; after recreation the FragmentManager restores the existing
        // fragment, so skipping this avoids adding a second one.
        if (savedInstanceState == null) {
            // The three extras are checked independently in the order resource, raw, HTTP call,
            // and each one present leads to its own replace call.
            if (resource != null) {
                val reload = intent.getBooleanExtra(ARG_RELOAD, false)
                replace(ScreenFragment.create(resource, reload))
            }
            intent.getParcelableExtra<RawScreen?>(ARG_RAW)?.let {
                replace(ScreenFragment.create(it))
            }
            intent.getSerializableExtra(ARG_HTTP_CALL)?.let {
                // The cast throws ClassCastException if the extra under this key is a Serializable
                // of another type.
                replace(ScreenFragment.create(it as HttpCall))
            }
        }
    }

    override fun onBackPressed() {
        if (!backIsLocked) {
            super.onBackPressed()
        }
    }

    override fun setupView() {
        binding = ActivityScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Clears the activity title so the toolbar shows no text until something else sets it.
        title = ""
    }

    override fun onSimpleDialogResult(tag: String, positive: Boolean) {
        // Only tag "sfe" with a positive answer does anything; "rae" and every other tag are
        // ignored.
        when (tag) {
            "sfe" -> if (positive) retry()
            "rae" -> Unit
        }
    }

    private fun retry() {
        // A safe cast, so if the current fragment is not a ScreenFragment, or there is none, the
        // retry does nothing.
        val fragment = current() as? ScreenFragment
        fragment?.reload()
    }

    override fun setToolbarColor(@ColorInt integer: Int?) {
        // A null colour falls back to two different resource colours, but a given colour is used
        // for both toolbar and divider, so the divider then blends into the toolbar.
        val backgroundColor = integer ?: context.getColor(R.color.screen_default_background_color)
        binding.toolbar.setBackgroundColor(backgroundColor)

        val dividerColor = integer ?: context.getColor(R.color.screen_toolbar_divider_color)
        binding.toolbarDivider.setBackgroundColor(dividerColor)
    }

    override fun isToolbarVisible(): Boolean {
        // Reports false when there is no support action bar.
        return supportActionBar?.isShowing ?: false
    }

    override fun onTransparentToolbarNeeded() {
        // Re-anchoring the container's top to the parent's top lets the content extend up behind
        // the toolbar.
        ConstraintSet().apply {
            clone(binding.activityMain)
            connect(binding.container.id, TOP, PARENT_ID, TOP)
            applyTo(binding.activityMain)
        }
        binding.toolbarDivider.gone()
    }

    override fun resetToolbar() {
        // Undoes onTransparentToolbarNeeded by anchoring the container below the divider again and
        // showing the divider.
        ConstraintSet().apply {
            clone(binding.activityMain)
            connect(binding.container.id, TOP, binding.toolbarDivider.id, BOTTOM)
            applyTo(binding.activityMain)
        }
        binding.toolbarDivider.visible()
    }

    // hide keyboard on click outside editText
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Only the start of a gesture is checked, so drags that begin inside the field and move
        // out do not close the keyboard.
        if (event.action == MotionEvent.ACTION_DOWN) {
            currentFocus?.let { focusedView ->
                if (focusedView is EditText) {
                    val outRect = Rect()
                    // The global visible rect and rawX/rawY are both in screen coordinates; for
                    // example, a field spanning y 100 to 200 and a tap at y 500 fall outside, so
                    // focus is cleared and the keyboard hidden.
                    focusedView.getGlobalVisibleRect(outRect)
                    if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                        focusedView.clearFocus()
                        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
                    }
                }
            }
        }
        // Always forwarded, so the touch still reaches its target after the keyboard is dismissed.
        return super.dispatchTouchEvent(event)
    }
}
