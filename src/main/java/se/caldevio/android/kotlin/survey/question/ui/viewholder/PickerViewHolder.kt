/*
 * Lays out a picker question's options side by side, with each option getting an equal weighted
 * share of the container. Each option is a PickerView. Its clicks return through onClick and reach
 * the holder's Listener together with this holder as sender. After the first option a fixed-width
 * spacer is inserted. When the question has a centerSplit image, that image is also loaded into
 * imageView. Each setup call clears the children and resets the image first, because the holder is
 * recycled.
 */
package se.caldevio.android.kotlin.survey.question.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.R
import se.caldevio.android.databinding.ViewHolderQuestionPickerBinding
import se.caldevio.android.kotlin.survey.question.model.PickerQuestion
import se.caldevio.android.kotlin.survey.question.model.PickerSet
import se.caldevio.android.kotlin.survey.question.ui.view.PickerView
import se.caldevio.android.kotlin.util.DpUtil
import se.caldevio.android.kotlin.util.image.ImageUtil

class PickerViewHolder private constructor(
    val binding: ViewHolderQuestionPickerBinding,
) : RecyclerView.ViewHolder(binding.root), PickerView.Listener {

    companion object {
        const val VIEW_TYPE = 19

        fun create(parent: ViewGroup): PickerViewHolder {
            val binding = ViewHolderQuestionPickerBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )

            return PickerViewHolder(binding)
        }
    }

    interface Listener {
        fun onSelectPickerSet(sender: PickerViewHolder, pickerSet: PickerSet)
    }

    private val container: LinearLayout = binding.container
    private val imageView: ImageView = binding.imageView

    /**
     * Nullable, so clicks while it is unset are silently ignored.
     */
    private var listener: Listener? = null

    fun setup(question: PickerQuestion, listener: Listener?) {
        this.listener = listener

        container.removeAllViews()
        // With one unit of weight per option, 3 options give weightSum 3 and each option gets a
        // third of the width the spacer leaves over.
        container.weightSum = question.options.size.toFloat()
        // Resetting the image keeps a recycled holder from showing an earlier question's split
        // image when the new question has none.
        imageView.setImageResource(R.drawable.none)

        question.options.forEachIndexed { index: Int, option: PickerSet ->
            val view = PickerView(itemView.context)
            view.listener = this
            view.setup(option)
            container.addView(view)
            // The cast holds because adding a view to a LinearLayout without params gives it
            // LinearLayout.LayoutParams; reassigning the params applies the new weight.
            val layoutParams = view.layoutParams as LinearLayout.LayoutParams
            layoutParams.weight = 1f
            view.layoutParams = layoutParams

            // A spacer follows only the first option: wide with a center split image, narrow otherwise
            when {
                // This case does not check the option count, so a single option with a centerSplit
                // still gets the 48 dp spacer after it.
                question.centerSplit != null && index == 0 -> {
                    ImageUtil.setImageWithFallback(
                        itemView.context,
                        imageView,
                        question.centerSplit,
                        null,
                        R.drawable.none,
                    )

                    insertSpace(48)
                }

                index == 0 && question.options.size > 1 -> insertSpace(16)
            }
        }
    }

    private fun insertSpace(width: Int) {
        val view = View(itemView.context)
        container.addView(view)
        // addView has already given the spacer layout params, so only the width is set here,
        // converted from dp to px; the spacer carries no weight.
        view.layoutParams.width = DpUtil.pxFromDp(itemView.context, width)
    }

    override fun onClick(
        sender: PickerView,
        pickerSet: PickerSet?,
    ) {
        // A null picker set produces no callback.
        pickerSet ?: return
        listener?.onSelectPickerSet(this, pickerSet)
    }
}
