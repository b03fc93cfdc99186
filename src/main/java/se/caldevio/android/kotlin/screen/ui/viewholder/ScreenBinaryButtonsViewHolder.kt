/*
 * Shows a BinaryButtonsPart as two side-by-side buttons with an error line below them. create
 * inflates the binding and gives both buttons the shared text colours and backgrounds. setup must
 * then run on every bind: it stores the listeners, wires each button to its model and to its
 * sibling, sets sizes and padding, and refreshes the error. A click on an enabled button marks the
 * part dirty and touched and forwards the model's action. If the part has an inputId, the click
 * also moves the selection to that button and reports the item id, and the error is then checked
 * again.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.databinding.ViewHolderScreenBinaryButtonsBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColorStateList
import se.caldevio.android.kotlin.dynamicbranding.res.drawable.DynamicDrawable
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.screen.model.ActionEvent
import se.caldevio.android.kotlin.screen.model.BinaryButtonsPart
import se.caldevio.android.kotlin.screen.model.ScreenActionViewHolder
import se.caldevio.android.kotlin.screen.model.input.InputEvent
import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent
import se.caldevio.android.kotlin.util.DpUtil

class ScreenBinaryButtonsViewHolder private constructor(val binding: ViewHolderScreenBinaryButtonsBinding) : RecyclerView.ViewHolder(binding.root), ScreenActionViewHolder, KoinComponent, ScreenInputEvent {

    /**
     * Replaced on each setup; when it is null, actions are dropped.
     */
    override var actionListener: ScreenActionViewHolder.Listener? = null

    override var inputEventListener: ScreenInputEvent.Listener? = null

    /**
     * Lazily injected; first read in init to set the fonts once per holder.
     */
    private val appFont: AppFont by inject()

    init {
        binding.leadingButton.typeface = appFont.bold
        binding.trailingButton.typeface = appFont.bold
    }

    fun setup(part: BinaryButtonsPart, actionListener: ScreenActionViewHolder.Listener?, inputEventListener: ScreenInputEvent.Listener?) {
        this.actionListener = actionListener
        this.inputEventListener = inputEventListener

        // A single max width is used for both buttons.
        val maxWith = DpUtil.pxFromDp(itemView.context, part.buttonMaxWidth)

        // Each button gets the other button so that a click can clear the opposite selection.
        setupButton(part, binding.leadingButton, part.leadingButton, maxWith, part.inputId, binding.trailingButton)
        setupButton(part, binding.trailingButton, part.trailingButton, maxWith, part.inputId, binding.leadingButton)

        val layoutParams = (itemView.layoutParams as ViewGroup.MarginLayoutParams)

        binding.leadingButton.height = DpUtil.pxFromDp(itemView.context, part.buttonHeight)
        binding.trailingButton.height = DpUtil.pxFromDp(itemView.context, part.buttonHeight)

        val leadingMargin = DpUtil.pxFromDp(itemView.context, part.leadingMargin)
        val trailingMargin = DpUtil.pxFromDp(itemView.context, part.trailingMargin)
        // Only horizontal padding comes from the part; the vertical padding keeps whatever the
        // layout already has.
        itemView.setPadding(leadingMargin, itemView.paddingTop, trailingMargin, itemView.paddingBottom)

        itemView.layoutParams = layoutParams

        setupErrorMessage()
        // updateError runs after validate, so it reads the state that this call leaves behind.
        part.validate()

        updateError(part)
    }

    private fun setupErrorMessage() {
        binding.binaryButtonsErrorMessage.typeface = appFont.regular
        binding.binaryButtonsErrorMessage.setTextColor(ColorReference.alert)
        // The error text is always 13sp, whatever the part holds.
        binding.binaryButtonsErrorMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
    }

    private fun updateError(part: BinaryButtonsPart) {
        // The message shows only when the part is flagged and has text. Otherwise it is gone and
        // takes no space.
        if (part.isInErrorState && part.error != null){
            binding.binaryButtonsErrorMessage.text = part.error
            binding.binaryButtonsErrorMessage.visible()
        } else {
            binding.binaryButtonsErrorMessage.gone()
        }
    }

    private fun setupButton(part: BinaryButtonsPart, button: Button, model:BinaryButtonsPart.BinaryButton, maxWidth: Int, inputId: String?, otherButton: Button) {
        button.text = model.title
        // The tag keeps the model so that onClick can get it back from the view.
        button.tag = model
        button.isEnabled = model.enabled
        inputId?.let {
            // A null selected value counts as not selected.
            button.isSelected = model.selected == true
        }
        if (model.enabled) {
            // The listener captures this bind's part and model and is replaced on every setup, so
            // a recycled row never acts on an older part.
            button.setOnClickListener {
                part.isDirty = true
                part.isTouched = true
                onClick(button)

                // Only input-bound buttons keep a selection and report it
                inputId?.let {
                    button.isSelected = true
                    otherButton.isSelected = false
                    inputEventListener?.onInputUpdate(InputEvent(it, model.itemId, false))
                }

                updateError(part)
            }
        } else {
            // Clears any listener left from a previous bind in which this button was enabled.
            button.setOnClickListener(null)
        }

        val layoutParams = button.layoutParams
        // The max width is applied only when the button sits in a ConstraintLayout.
        if (layoutParams is ConstraintLayout.LayoutParams) {
            layoutParams.matchConstraintMaxWidth = maxWidth
        }
    }

    fun onClick(v: View?) {
        // Returns quietly when the tag is not a button model or the model has no action. Selection
        // and input reporting in the click handler still run in that case.
        val model = v?.tag as? BinaryButtonsPart.BinaryButton ?: return
        val action = model.action ?: return
        actionListener?.onAction(ActionEvent(v, action))
    }

    /**
     * The shared colour and drawable providers are injected once for all holders.
     */
    companion object : KoinComponent {
        private val dynamicColorStateList: DynamicColorStateList by inject()
        private val dynamicDrawable: DynamicDrawable by inject()

        fun create(parent: ViewGroup): ScreenBinaryButtonsViewHolder {
            val binding: ViewHolderScreenBinaryButtonsBinding = ViewHolderScreenBinaryButtonsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            binding.leadingButton.setTextColor(dynamicColorStateList.binaryButtonText)
            // Each button's background comes from its own call, so the two buttons are not given
            // one shared drawable reference.
            binding.leadingButton.background = dynamicDrawable.screenInputBinaryButtonBg()
            binding.trailingButton.setTextColor(dynamicColorStateList.binaryButtonText)
            binding.trailingButton.background = dynamicDrawable.screenInputBinaryButtonBg()
            return ScreenBinaryButtonsViewHolder(binding)
        }
    }
}
