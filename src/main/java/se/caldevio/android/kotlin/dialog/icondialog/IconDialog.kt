/*
 * Builds a dialog with an optional remote icon, a title, a message and a row or column of buttons,
 * one per AlertAction item. The Builder only records values in a Params object. create() then
 * inflates the layout, constructs the dialog, whose init sets the content view and fonts, and
 * fills the views from those Params. Each button's click handler only passes its item to the
 * listener given with the button list.
 */
package se.caldevio.android.kotlin.dialog.icondialog

import android.app.Dialog
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.R
import se.caldevio.android.databinding.DialogIconTopBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.style.base.addRipple
import se.caldevio.android.kotlin.extension.applyMargins
import se.caldevio.android.kotlin.extension.gone
import se.caldevio.android.kotlin.screen.model.Margins
import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.screen.model.action.AlertAction
import se.caldevio.android.kotlin.util.DpUtil
import se.caldevio.android.kotlin.util.image.ImageLoader

/**
 * The constructor is private, so instances come only from Builder.create().
 */
class IconDialog private constructor(
    val binding: DialogIconTopBinding,
    context: Context
) : Dialog(context, R.style.LoadingDialog),
    KoinComponent {

    /**
     * Both are resolved from Koin lazily. appFont is first read in init, and imageLoader is first
     * read in create() when an icon is set.
     */
    private val appFont: AppFont by inject()
    private val imageLoader: ImageLoader by inject()

    init {
        setContentView(binding.root)
        binding.title.typeface = appFont.bold
        binding.message.typeface = appFont.regular
    }

    /**
     * Each setter returns the builder for chaining. Nothing reaches a view until create(), and
     * every create() call makes a new dialog from the current Params.
     */
    class Builder(private val context: Context) {
        private val params = Params()

        fun setIcon(icon: RemoteImage?): Builder {
            params.icon = icon
            return this
        }

        fun setTitle(title: String?): Builder {
            params.title = title
            return this
        }

        fun setMessage(message: String?): Builder {
            params.message = message
            return this
        }

        fun setOrientation(orientation: AlertAction.Orientation?): Builder {
            params.orientation = orientation
            return this
        }

        /**
         * The list and its listener are stored together. A later call replaces both.
         */
        fun setButtonList(
            item: List<AlertAction.Item>,
            onClickListener: (AlertAction.Item) -> Unit
        ): Builder {
            params.buttons = item
            params.onClickListener = onClickListener
            return this
        }

        fun create(): IconDialog {
            val inflater = LayoutInflater.from(context)
            val dialog = IconDialog(DialogIconTopBinding.inflate(inflater), context)

            // With an icon, the image is loaded into the icon view and margins are applied to the
            // content card. Without one, the icon view is set to gone.
            params.icon?.let {
                dialog.imageLoader.load(dialog.binding.icon, it)
                dialog.binding.cardViewContent.applyMargins(Margins(50))
            } ?: run {
                dialog.binding.icon.gone()
            }

            dialog.binding.title.text = params.title
            dialog.binding.message.text = params.message

            // The message view is made visible only for a non-blank message. Otherwise its
            // visibility is left as the layout sets it.
            if (!params.message.isNullOrBlank()) {
                dialog.binding.message.visibility = View.VISIBLE
            }

            // Only HORIZONTAL gives a row. A null or any other orientation stacks the buttons
            // vertically.
            dialog.binding.buttonContainer.orientation = when (params.orientation) {
                AlertAction.Orientation.HORIZONTAL -> LinearLayout.HORIZONTAL
                else -> LinearLayout.VERTICAL
            }

            // Buttons are added in list order. An empty list leaves the container with no buttons.
            for (item in params.buttons) {
                dialog.binding.buttonContainer.addView(createButton(dialog, item))
            }

            return dialog
        }

        /**
         * Each button uses a borderless small Material style through a ContextThemeWrapper, the
         * primary brand color, a ripple and 8 dp of padding on every side, converted to pixels for
         * this context.
         */
        private fun createButton(dialog: IconDialog, item: AlertAction.Item): AppCompatButton {
            val button =
                AppCompatButton(ContextThemeWrapper(context, android.R.style.Widget_Material_Light_Button_Borderless_Small), null, 0)
            button.text = item.title
            button.setTextColor(ColorReference.primary)
            button.addRipple()
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            button.setPadding(DpUtil.pxFromDp(button.context, 8), DpUtil.pxFromDp(button.context, 8), DpUtil.pxFromDp(button.context, 8), DpUtil.pxFromDp(button.context, 8))
            button.layoutParams = params
            button.setSupportAllCaps(true)
            button.isAllCaps = true
            button.textSize = 14f
            button.setOnClickListener {
                // this.params is the builder's Params, not the local LayoutParams with the same
                // name. The listener is read when the click happens, not when the button is built.
                this.params.onClickListener?.invoke(item)
            }
            return button
        }
    }

    /**
     * Mutable builder state. Everything starts as null, and the button list starts empty.
     */
    private class Params {
        var icon: RemoteImage? = null
        var title: String? = null
        var message: String? = null
        var orientation: AlertAction.Orientation? = null
        var buttons: List<AlertAction.Item> = mutableListOf()
        var onClickListener: ((AlertAction.Item) -> Unit)? = null
    }
}
