/*
 * Binds one ChatBubblePart into a RecyclerView row. The part supplies the background colors,
 * XML-attributed text, margins, padding and corner radius, and the bubble card is capped at a
 * maximum width. A tap sends an ActionEvent, carrying the clicked view and the part's tap action,
 * to the optional listener. A long-press context menu copies the bubble text to the clipboard. The
 * last step aligns the bubble to the start or end of its FrameLayout parent.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.databinding.ViewHolderChatBubbleBinding
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.setXMLAttributedText
import se.caldevio.android.kotlin.extension.applyMargins
import se.caldevio.android.kotlin.extension.applyPadding
import se.caldevio.android.kotlin.screen.model.ActionEvent
import se.caldevio.android.kotlin.screen.model.ChatBubblePart
import se.caldevio.android.kotlin.screen.model.ScreenActionViewHolder
import se.caldevio.android.kotlin.util.DpUtil
import se.caldevio.android.kotlin.util.Language

class ChatBubbleViewHolder(val binding: ViewHolderChatBubbleBinding) : RecyclerView.ViewHolder(binding.root), KoinComponent {

    private val language: Language by inject()

    fun setup(part: ChatBubblePart, listener: ScreenActionViewHolder.Listener?) {
        // Rows without their own background color fall back to the branding notification color.
        val bgColor = part.bgColor?.value ?: ColorReference.notification
        binding.chatBubbleBackground.setBackgroundColor(bgColor)
        binding.chatBubbleCard.setCardBackgroundColor(part.bubbleColor.value)
        binding.chatBubbleText.setXMLAttributedText(part.text)
        binding.chatBubbleCard.applyMargins(part.margins)
        binding.chatBubbleText.applyPadding(part.bubblePadding)
        binding.chatBubbleCard.radius = DpUtil.pxFromDp(itemView.context, part.cornerRadius.toFloat()).toFloat()
        val max = DpUtil.pxFromDp(itemView.context, part.bubbleMaxWidth)
        // Measuring with UNSPECIFIED specs gives the width the bubble would take with no limit.
        // With a max of 240 px, a bubble that measures 300 px is fixed at 240 px and its text
        // wraps, while one that measures 180 px stays WRAP_CONTENT.
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        binding.chatBubbleCard.measure(unspecified, unspecified)
        binding.chatBubbleCard.layoutParams = binding.chatBubbleCard.layoutParams.apply {
            // measuredWidth is the bubble's unconstrained width for the current content.
            width = if (binding.chatBubbleCard.measuredWidth > max)
                max
            else ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Holders are recycled, so a part without a tap action still replaces any click listener
        // left from an earlier bind, using an empty one.
        part.tapAction?.let { action ->
            itemView.setOnClickListener {
                listener?.onAction(
                        ActionEvent(
                                it,
                                action
                        )
                )
            }
        } ?: itemView.setOnClickListener { }
        // Both the menu item label and the confirmation toast text are looked up through the
        // injected Language.
        itemView.setOnCreateContextMenuListener { menu, v, menuInfo ->
            menu.add(language.getString("copy")).apply {
                setOnMenuItemClickListener {
                    val clipboard = itemView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("message", binding.chatBubbleText.text)
                    clipboard.setPrimaryClip(clip)

                    // The toast shows only up to S_V2, because newer Android releases show their
                    // own confirmation when something is copied to the clipboard.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                        Toast.makeText(itemView.context, language.getString("done"), Toast.LENGTH_SHORT).show()
                    }

                    // Returning true marks the menu click as handled.
                    true
                }
            }
        }
        val layoutParams = binding.chatBubbleCard.layoutParams
        // Gravity is set only when the card sits in a FrameLayout, and parents of any other type
        // keep their params unchanged.
        if (layoutParams is FrameLayout.LayoutParams) {
            val params = layoutParams
            params.gravity = when (part.horizontalAlignment) {
                ChatBubblePart.HorizontalAlignment.LEADING -> Gravity.START
                ChatBubblePart.HorizontalAlignment.TRAILING -> Gravity.END
            }
        }
        // Reassigning the params makes the card request a new layout with the updated gravity.
        binding.chatBubbleCard.layoutParams = layoutParams
    }

    companion object {

        fun create(parent: ViewGroup): ChatBubbleViewHolder {
            val binding = ViewHolderChatBubbleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ChatBubbleViewHolder(binding)
        }
    }
}
