/*
 * Renders a tap-to-choose field: a text box showing the current choice's title, a hint, an
 * optional expand icon and label, and a bottom line whose color shows focus. Tapping the box opens
 * an AlertDialog listing every item title in a ListView. Picking an item writes its id back into
 * the model, clears the model's default, updates the text, notifies the listener and closes the
 * dialog. Two setup overloads drive this from a ColumnPicker or a Block.Picker. The Block.Picker
 * path also marks the model dirty and touched and colors the line and an error message from its
 * error state.
 */
package se.caldevio.android.kotlin.screen.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.databinding.ViewPickerInputBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.setXMLAttributedText
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.extension.visible
import se.caldevio.android.kotlin.screen.model.blocks.Block
import se.caldevio.android.kotlin.screen.model.fivecolumn.ColumnPicker
import se.caldevio.android.kotlin.screen.model.input.InputEvent
import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent
import se.caldevio.android.kotlin.screen.ui.adapter.TitleAdapter
import se.caldevio.android.kotlin.util.image.ImageLoader
import se.caldevio.android.kotlin.view.DialogTitleView

class PickerInputView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), KoinComponent {

    // Injected stuff
    private val appFont: AppFont by inject()
    private val imageLoader: ImageLoader by inject()

    // The two-argument inflate attaches the inflated views directly to this FrameLayout, so no
    // addView call follows.
    private val binding: ViewPickerInputBinding = ViewPickerInputBinding.inflate(LayoutInflater.from(context), this)


    // The picker only responds to taps after this call, because the click listener is installed
    // here; the given layout params replace this view's own at the end.
    fun setup(content: ColumnPicker, inputListener: ScreenInputEvent.Listener?, lp: ViewGroup.LayoutParams) {
        content.expandIcon?.let {
            imageLoader.load (binding.expandImage, it)
            binding.expandImage.visible()
        } ?: binding.expandImage.gone()

        // An explicit selection wins over the default: with selectedItemId null and
        // defaultSelectedItemId "b", the title of item "b" is shown. If no item matches, the text
        // is set to null and the hint shows instead.
        binding.editText.setText(content.items.firstOrNull { it.itemId == (content.selectedItemId ?: content.defaultSelectedItemId) }?.title)
        binding.editText.hint = content.placeholder
        binding.bottomLine.setBackgroundColor(content.inactiveLineColor.value)

        binding.editText.setOnClickListener {
            binding.bottomLine.setBackgroundColor(content.activeLineColor.value)
            val list: List<String> = content.items.map { it.title }
            val activeIndex: String? = content.selectedItemId ?: content.defaultSelectedItemId
            // indexOfFirst yields -1 when nothing matches, which is why the ListView scroll is
            // guarded below.
            val selection = content.items.indexOfFirst { activeIndex == it.itemId }
            val adapter = TitleAdapter(context, list, selection)
            val listView = ListView(context).apply {
                this.adapter = adapter
                divider = null
                if (selection > -1) {
                    setSelection(selection)
                }
            }
            // The dismiss listener runs for both a pick and a cancel, so the line always returns
            // to its inactive color.
            val dialog = AlertDialog.Builder(context)
                .setCustomTitle(DialogTitleView(context).apply { setup(content.placeholder) })
                .setView(listView)
                .setOnDismissListener {
                    binding.bottomLine.setBackgroundColor(content.inactiveLineColor.value)
                }
                .create()
            // The listener is attached after create() so it can dismiss the dialog. The position
            // indexes content.items directly because the titles were mapped from it in the same
            // order.
            listView.setOnItemClickListener { _, _, position, _ ->
                val item = content.items[position]
                content.selectedItemId = item.itemId
                // Clearing the default means later lookups rely only on the explicit selection.
                content.defaultSelectedItemId = null
                binding.editText.setText(item.title)
                inputListener?.onInputUpdate(InputEvent(content.inputId, item.itemId, false))
                dialog.dismiss()
            }
            dialog.show()
        }

        // Text styling is reapplied on every setup call, so reused views pick up the current font
        // and colors.
        binding.editText.apply {
            setTypeface(appFont.regular)
            setLineSpacing(6.0f, 1.0f)
            setHintTextColor(ColorReference.inputPlaceholder)
            setTextColor(ColorReference.text)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f)
        }

        // When the model has no label, the label's visibility is left as inflated.
        content.label?.let {
            binding.label!!.let { label ->
                label.setXMLAttributedText(it)
                label.visible()
            }
        }
        layoutParams = lp
    }

    // Unlike the ColumnPicker overload, the expand icon is always loaded and shown, and the layout
    // params are not touched.
    fun setup(blockPicker: Block.Picker, inputListener: ScreenInputEvent.Listener?) {
        imageLoader.load (binding.expandImage, blockPicker.expandIcon)
        binding.expandImage.visible()
        binding.editText.setText(blockPicker.items.firstOrNull { it.itemId == (blockPicker.selectedItemId ?: blockPicker.defaultSelectedItemId) }?.title)
        binding.editText.hint = blockPicker.placeholder

        // Error styling comes first, then visibility from the current model state. The line color
        // also depends on isInErrorState.
        setupErrorMessage()
        updateError(blockPicker)
        updateBottomLineColor(false, blockPicker)

        binding.editText.setOnClickListener {
            updateBottomLineColor(true, blockPicker)
            val list: List<String> = blockPicker.items.map { it.title }
            val activeIndex: String? = blockPicker.selectedItemId ?: blockPicker.defaultSelectedItemId
            val selection = blockPicker.items.indexOfFirst { activeIndex == it.itemId }
            val adapter = TitleAdapter(context, list, selection)
            val listView = ListView(context).apply {
                this.adapter = adapter
                divider = null
                if (selection > -1) {
                    setSelection(selection)
                }
            }
            val dialog = AlertDialog.Builder(context)
                .setCustomTitle(DialogTitleView(context).apply { setup(blockPicker.placeholder) })
                .setView(listView)
                .setOnDismissListener {
                    // On dismiss the line returns to its unfocused color, which is
                    // alertSecondaryPress when the model is in error.
                    updateBottomLineColor(false, blockPicker)
                }
                .create()
            listView.setOnItemClickListener { _, _, position, _ ->
                blockPicker.isDirty = true
                blockPicker.isTouched = true
                val item = blockPicker.items[position]
                blockPicker.selectedItemId = item.itemId
                blockPicker.defaultSelectedItemId = null
                binding.editText.setText(item.title)
                inputListener?.onInputUpdate(InputEvent(blockPicker.inputId, item.itemId, false))
                // The error message is re-evaluated after the pick, so it can hide or appear
                // depending on the model's new state.
                updateError(blockPicker)
                dialog.dismiss()
            }
            dialog.show()
        }

        binding.editText.apply {
            setTypeface(appFont.regular)
            setLineSpacing(6.0f, 1.0f)
            setHintTextColor(ColorReference.inputPlaceholder)
            setTextColor(ColorReference.text)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f)
        }

        blockPicker.label?.let {
            binding.label!!.let { label ->
                label.setXMLAttributedText(it)
                label.visible()
            }
        }
    }

    private fun setupErrorMessage() {
        with (binding.errorMessage) {
            setTypeface(appFont.regular)
            setTextColor(ColorReference.alert)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f)
        }
    }

    // The message shows only when isInErrorState is true and error is non-null; a null error with
    // the error flag set still hides it.
    private fun updateError(blockPicker: Block.Picker) {
        if (blockPicker.isInErrorState && blockPicker.error != null) {
            binding.errorMessage.text = blockPicker.error
            binding.errorMessage.visible()
        } else binding.errorMessage.gone()
    }

    // Four cases: focused and valid uses activeLineColor; focused and in error uses alert;
    // unfocused and valid uses inactiveLineColor; unfocused and in error uses alertSecondaryPress.
    private fun updateBottomLineColor(selected: Boolean, blockPicker: Block.Picker) {
        binding.bottomLine.setBackgroundColor(
            if (selected)
                if (!blockPicker.isInErrorState)
                    blockPicker.activeLineColor.value
                else {
                    ColorReference.alert
                }
            else
                if (!blockPicker.isInErrorState)
                    blockPicker.inactiveLineColor.value
                else {
                    ColorReference.alertSecondaryPress
                }
        )
    }
}
