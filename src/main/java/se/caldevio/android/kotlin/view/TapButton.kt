/*
 * A button that watches for a hidden gesture: three short taps followed by a long press notify the
 * listener. Taps raise clickCount, and every long press first checks the count and then resets it
 * to zero.
 */
package se.caldevio.android.kotlin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button

class TapButton : Button,
    View.OnClickListener,
    View.OnLongClickListener {

    interface Listener {
        fun onTapPatternCaptured()
    }

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : super(context, attrs, defStyleAttr)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int,
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    private var clickCount: Int = 0
    private val tapLimit = 3

    var listener: Listener? = null

    init {
        setOnClickListener(this)
        setOnLongClickListener(this)
    }

    // The count wraps back to zero once it goes past the tap limit
    private fun setClickCount(value: Int) {
        clickCount = value
        if (clickCount > tapLimit) {
            clickCount = 0
        }
    }

    override fun onClick(v: View?) {
        setClickCount(clickCount + 1)
    }

    override fun onLongClick(v: View?): Boolean {
        // Only exactly three taps get here, because a fourth tap wraps the count to 0. Returning
        // true consumes the long press, so no click follows it.
        if (clickCount >= tapLimit) {
            listener?.onTapPatternCaptured()
        }

        setClickCount(0)
        return true
    }
}
