package se.caldevio.android.kotlin.extension

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.os.Build
import android.util.TypedValue
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import se.caldevio.android.kotlin.screen.model.Margins
import se.caldevio.android.kotlin.screen.model.Padding
import se.caldevio.android.kotlin.util.DpUtil

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.setVisibleElseGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.slideY(translationY: Float, duration: Long? = null) {
    ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, translationY).apply {
        // The view animates to an absolute translation, not by an offset. When no duration is
        // given, it uses the platform short animation time.
        this.duration = duration ?: resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
        start()
    }
}

fun View.fadeOut(duration: Long? = null) {
    ObjectAnimator.ofFloat(this, View.ALPHA, 0f).apply {
        this.duration = duration ?: resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
        start()
    }
}

fun View.fadeIn(duration: Long? = null) {
    ObjectAnimator.ofFloat(this, View.ALPHA, 1f).apply {
        this.duration = duration ?: resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
        start()
    }
}

/**
 * The view is re-enabled after the delay even if other code disabled it in the meantime.
 */
fun View.disableFor(delayMillis: Long) {
    isEnabled = false
    postDelayed({ isEnabled = true }, delayMillis)
}

@Deprecated("Replace with View.applyMargins(margins: Margins)")
fun View.applyMargins(margins: Margins, context: Context): Unit {
    val horizontalMarginLayoutParams = layoutParams as? ViewGroup.MarginLayoutParams
    horizontalMarginLayoutParams?.setMargins(
        DpUtil.pxFromDp(context, margins.leading),
        DpUtil.pxFromDp(context, margins.top),
        DpUtil.pxFromDp(context, margins.trailing),
        DpUtil.pxFromDp(context, margins.bottom)
    )
    if (horizontalMarginLayoutParams != null) layoutParams = horizontalMarginLayoutParams
}

/**
 * The value is used as raw pixels without dp conversion, unlike applyMargins.
 */
fun View.setMargin(margin: Int): Unit =
    applyPxMargins(Margins(margin, margin, margin, margin))

private fun View.applyPxMargins(margins: Margins) {
    val horizontalMarginLayoutParams = layoutParams as? ViewGroup.MarginLayoutParams
    horizontalMarginLayoutParams?.setMargins(
        margins.leading,
        margins.top,
        margins.trailing,
        margins.bottom
    )
    if (horizontalMarginLayoutParams != null) layoutParams = horizontalMarginLayoutParams
}

fun View.applyMargins(margins: Margins) {
    val horizontalMarginLayoutParams = layoutParams as? ViewGroup.MarginLayoutParams
    // Leading and trailing map to left and right, so they are not mirrored in right-to-left
    // layouts.
    horizontalMarginLayoutParams?.setMargins(
        DpUtil.pxFromDp(context, margins.leading),
        DpUtil.pxFromDp(context, margins.top),
        DpUtil.pxFromDp(context, margins.trailing),
        DpUtil.pxFromDp(context, margins.bottom)
    )
    // Reassigning the params triggers a re-layout. When the params are null or not margin params,
    // the call does nothing.
    if (horizontalMarginLayoutParams != null) layoutParams = horizontalMarginLayoutParams
}

fun View.applyPadding(padding: Padding) {
    setPadding(
        DpUtil.pxFromDp(context, padding.leading),
        DpUtil.pxFromDp(context, padding.top),
        DpUtil.pxFromDp(context, padding.trailing),
        DpUtil.pxFromDp(context, padding.bottom)
    )
}

/**
 * Funcion que devuelve un animador para una view para que esta altere o muestre su altura una vez
 * que este vuelva a medir el contenido nuevo
 * Se recomienda usar esto dentro de un OnGlobalLayoutListener
 * Ejemplo:
 *
 * imageHeaderView.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                imageHeaderView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                AnimatorSet().apply {
                    playTogether(imageHeaderView.animateHeight(640), ...)
                }.start()
            }
        })
 */
fun View.animateHeight(from: Int = 0): ValueAnimator =
    ValueAnimator.ofInt(from, measuredHeight).apply {
        // Reassigning layoutParams requests a new layout on each frame. Setting the height field
        // alone would not re-layout the view. The animator is returned unstarted.
        addUpdateListener { valueAnimator ->
            layoutParams = layoutParams.apply { height = valueAnimator.animatedValue as Int }
        }
    }


/**
 * Falls back to 0 margins when the params carry none. For example, measured 100px with top 8 and
 * bottom 12 gives 120.
 */
fun View.totalHeight(): Int =
    measuredHeight +
            ((layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
            ((layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)


/**
 * Increase the hit area of this view.
 * @param all the amount of expansion the hitbox will change.
 */
fun View.increaseHitArea(all: Float) = increaseHitArea(all, all, all, all)

/**
 * Increase the hit area of this view. The View must be inside a parent.
 * Example: Parent [top, left, bottom, right] - Child [top, left, bottom, right]
 * @param top the amount of expansion the hitbox will change from its top side
 * @param right the amount of expansion the hitbox will change from its right side
 * @param bottom the amount of expansion the hitbox will change from its bottom side
 * @param left the amount of expansion the hitbox will change from its left side
 */
fun View.increaseHitArea(top: Float, right: Float, bottom: Float, left: Float) {
    // Throws if the view has no parent yet or its parent is not a View, so call this only after
    // the view is attached.
    val parent = parent as View
    // Posting to the parent defers the rect read until after layout, when getHitRect returns the
    // laid-out bounds rather than zeros.
    parent.post {
        val rect = Rect()
        getHitRect(rect)
        // Insets are converted with the system display metrics, not this view's context, then
        // truncated to whole pixels; 10dp at density 2.75 gives 27px.
        rect.top -= TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            top,
            Resources.getSystem().displayMetrics
        ).toInt()
        rect.left -= TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            left,
            Resources.getSystem().displayMetrics
        ).toInt()
        rect.bottom += TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            bottom,
            Resources.getSystem().displayMetrics
        ).toInt()
        rect.right += TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            right,
            Resources.getSystem().displayMetrics
        ).toInt()
        // A parent holds a single TouchDelegate, so expanding a second child of the same parent
        // replaces the first child's enlarged area.
        parent.touchDelegate = TouchDelegate(rect, this)
    }
}

/**
 * Method that provides a "setAccessibilityHeading" that is compatible with all SDKs
 * For versions >= API 28 it uses the new `setAccessibilityHeading` existing method from `android.view.View` class
 */
fun View.setCompatAccessibilityHeading(isHeading: Boolean = true) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        isAccessibilityHeading = isHeading
    } else {
        // Below API 28 this installs a delegate, which replaces any other delegate on the view.
        ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.isHeading = isHeading
            }
        })
    }
}


/**
 * Method that provides a "setAccessibilityForAccordions" function that is compatible with all SDKs
 * And recommended for every accordion item and other contracted items
 */
fun View.setAccessibilityForAccordions(accessibilityLabelToggle: String) {
    // setAccessibilityDelegate replaces any delegate already on the view, so combining this with
    // another accessibility helper here keeps only the last one applied.
    ViewCompat.setAccessibilityDelegate(
        this,
        object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat,
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.addAction(
                    AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                        AccessibilityNodeInfoCompat.ACTION_CLICK, accessibilityLabelToggle
                    )
                )
            }
        }
    )
}

/**
 * Method that provides a "removeDoubleTapToActivate" function that is compatible with all SDKs
 */
fun View.removeDoubleTapToActivate() {
    ViewCompat.setAccessibilityDelegate(
        this,
        object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat,
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // Adds the focus action on top of the defaults set by super.
                info.addAction(AccessibilityNodeInfoCompat.ACTION_FOCUS)
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK)
                info.isClickable = false
            }
        }
    )
}

/**
 * Method that provides a "defineAccessibilityRoleAsButton" function that is compatible with all SDKs
 */
fun View.defineAccessibilityRoleAsButton() {
    defineAccessibilityRole(Button::class.java.name)
}

fun View.defineAccessibilityRoleAsRadioButton() {
    defineAccessibilityRole(RadioButton::class.java.name)
}

fun View.defineAccessibilityRole(className: String) {
    ViewCompat.setAccessibilityDelegate(
        this,
        object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat,
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // Accessibility services announce the role from this class name, not from the
                // view's real class.
                info.className = className
            }
        }
    )
}
