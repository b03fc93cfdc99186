/*
 * Builds the info box row of a schedule day's list, with view type 101, from a view binding that
 * holds a text view and an image view. `setup` sets the attributed text and a spoken label, then
 * passes the image to the injected loader.
 */
package se.caldevio.android.kotlin.flex.nodes.schedule.viewpager.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.databinding.ViewHolderFlexScheduleSlotBinding
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.setXMLAttributedText
import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.util.image.ImageLoader

class FlexScheduleInfoBoxViewHolder private constructor(val binding: ViewHolderFlexScheduleSlotBinding) :
    RecyclerView.ViewHolder(binding.root), KoinComponent {

    companion object {
        const val VIEW_TYPE = 101

        fun create(parent: ViewGroup): FlexScheduleInfoBoxViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // Passing `false` leaves the view unattached, since the `RecyclerView` attaches each
            // row itself.
            val binding = ViewHolderFlexScheduleSlotBinding.inflate(inflater, parent, false)
            return FlexScheduleInfoBoxViewHolder(binding)
        }
    }

    /**
     * The loader is resolved through Koin on first use in `setup`, not when the holder is made.
     */
    private val imageLoader: ImageLoader by inject()

    fun setup(text: XMLAttributedText, image: RemoteImage, selectedDayTitle: String) {
        binding.flexInfoBoxText.setXMLAttributedText(text)
        // The label is built from the text's plain `string`, so with day "Monday" and string
        // "Lunch break" it reads "Monday, Lunch break".
        binding.flexInfoBoxText.contentDescription = "$selectedDayTitle, ${text.string}"
        // Each bind loads the new image into the same view, so a reused holder shows the image of
        // the slot bound last.
        imageLoader.load(binding.flexInfoBoxImage, image)
    }
}
