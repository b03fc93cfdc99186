/*
 * Provides a four-box code entry where each box holds one character and focus moves on its own.
 * Typing into a box jumps to the next box, and a delete key released in a box returns to the
 * previous one. Filling the last box hides the keyboard and notifies the InputDoneListener. The
 * addListeners calls in init chain the boxes, so first, second, third, fourth sets both the focus
 * path and the character order that getCode and fillCode use.
 */
package se.caldevio.android.kotlin.login.device.ui

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout

import se.caldevio.android.databinding.TwoFactorInputBinding
import se.caldevio.android.kotlin.KryApplication
import se.caldevio.android.kotlin.common.utils.clearText
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.util.SimpleTextWatcher

class TwoFactorInput @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface InputDoneListener {
        fun onTwoFactorInputDone()
    }

    private val binding: TwoFactorInputBinding

    private var doneListener: InputDoneListener? = null

    init {
        val layoutInflater = LayoutInflater.from(context)
        // The layout is inflated without attaching and then added explicitly, so it becomes a
        // single child of this LinearLayout.
        binding = TwoFactorInputBinding.inflate(layoutInflater, this, false)

        addView(binding.root)

        // A null prev on the first box and a null next on the last mark the ends of the chain.
        addListeners(null, binding.first, binding.second)
        addListeners(binding.first, binding.second, binding.third)
        addListeners(binding.second, binding.third, binding.fourth)
        addListeners(binding.third, binding.fourth, null)

        val font = AppFont(context)

        binding.first.typeface = font.regular
        binding.second.typeface = font.regular
        binding.third.typeface = font.regular
        binding.fourth.typeface = font.regular
    }

    fun getCode(): String {
        // Empty boxes add nothing, so a partly filled input yields a shorter string, such as "12"
        // when only two boxes hold digits.
        return binding.first.text.toString() + binding.second.text.toString() + binding.third.text.toString() + binding.fourth.text.toString()
    }

    fun fillCode(code: String) {
        // An empty code clears every box and then stops at the length check; any other length
        // except exactly four leaves the boxes untouched.
        if (code.isEmpty()) {
            binding.first.clearText()
            binding.second.clearText()
            binding.third.clearText()
            binding.fourth.clearText()
        }

        if (code.length != 4) {
            return
        }

        // Each setText fires that box's watcher. Focus therefore moves box by box, and filling the
        // fourth box hides the keyboard and calls the done listener.
        binding.first.setText(code[0].toString())
        binding.second.setText(code[1].toString())
        binding.third.setText(code[2].toString())
        binding.fourth.setText(code[3].toString())
    }

    /**
     * Set a listener to be called when the last of the 4 inputs are filled with a character
     */
    fun setInputDoneListener(listener: InputDoneListener?) {
        doneListener = listener
    }

    /**
     * Passes the enabled state to each box, since a disabled container does not disable its
     * children.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.first.isEnabled = enabled
        binding.second.isEnabled = enabled
        binding.third.isEnabled = enabled
        binding.fourth.isEnabled = enabled
    }

    private fun addListeners(prev: EditText?, current: EditText, next: EditText?) {
        // Gaining focus empties the box, so going back to a box replaces its character instead of
        // appending to it.
        current.onFocusChangeListener = View.OnFocusChangeListener { _, b ->
            if (b) {
                current.setText("")
            }
        }

        current.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Clearing a box does not move focus; only a non-empty entry advances.
                if (s.toString().isNotEmpty()) {
                    if (next != null) {
                        next.requestFocus()
                    } else {
                        // The last box has no next, so an entry there ends input instead of
                        // advancing.
                        val imm =
                            KryApplication.appContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(this@TwoFactorInput.windowToken, 0)
                        doneListener?.onTwoFactorInputDone()
                    }
                }
            }
        })

        // Delete is acted on at key release, and only when a previous box exists; that event is
        // consumed, and every other key falls through to normal handling.
        current.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (event.action == KeyEvent.ACTION_UP) {
                    if (prev != null) {
                        prev.requestFocus()
                        return@setOnKeyListener true
                    }
                }
            }

            return@setOnKeyListener false
        }
    }
}
