/*
 * Renders one Box as a square, clickable card in a RecyclerView and forwards taps to a Listener.
 * The companion create inflates the binding, and init applies the injected regular font once per
 * holder. setup must run on every bind: it sizes and styles the card, loads the image, and stores
 * the box and listener that onClick later reads. Colors come from the box model and from
 * ColorReference.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.databinding.ViewHolderBoxBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.screen.model.Box
import se.caldevio.android.kotlin.util.DpUtil
import se.caldevio.android.kotlin.util.image.ImageLoader

class BoxViewHolder private constructor(val binding: ViewHolderBoxBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener, KoinComponent {

    private val appFont: AppFont by inject()
    private val imageLoader: ImageLoader by inject()
    /**
     * Stays null until setup runs, and onClick ignores taps while it is null.
     */
    private var box: Box? = null
    var listener: Listener? = null

    fun setup(box: Box, size: Int, spacing: Int, listener: BoxViewHolder.Listener) {
        this.listener = listener
        this.box = box
        // size and spacing are given in dp. Width and height both take the same size, so the card
        // is square, and spacing becomes only a right margin between neighbouring items, for
        // example 8 dp of spacing becomes an 8 dp right margin converted to pixels.
        itemView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            height = DpUtil.pxFromDp(itemView.context, size)
            width = DpUtil.pxFromDp(itemView.context, size)
            setMargins(0, 0, DpUtil.pxFromDp(itemView.context, spacing), 0)
        }
        binding.cardView.radius = DpUtil.pxFromDp(itemView.context, box.cornerRadius.toFloat()).toFloat()
        binding.cardView.strokeColor = box.borderColor.value
        binding.cardView.strokeWidth = DpUtil.pxFromDp(itemView.context, box.borderWidth)
        binding.name.text = box.title
        binding.name.setTextColor(ColorReference.text)
        (itemView as MaterialCardView).setCardBackgroundColor(
                box.backgroundColor.value
        )
        // The box background color serves as both the ripple content and its mask, and a white
        // highlight is drawn over it when the card is pressed.
        binding.boxParent.background = RippleDrawable(
                ColorStateList.valueOf(ColorReference.white),
                ColorDrawable(box.backgroundColor.value),
                ColorDrawable(box.backgroundColor.value)
        )
        // Registered on every bind, so a recycled holder always reports the box it currently
        // shows.
        itemView.setOnClickListener(this)
        imageLoader.load(
                binding.imageView,
                box.image
        )
    }

    override fun onClick(v: View) {
        listener?.onClick(v, box ?: return)
    }

    init {
        binding.name.typeface = appFont.regular
    }

    interface Listener {
        fun onClick(view: View, box: Box)
    }

    companion object {
        fun create(parent: ViewGroup): BoxViewHolder {
            val binding = ViewHolderBoxBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return BoxViewHolder(binding)
        }
    }
}
