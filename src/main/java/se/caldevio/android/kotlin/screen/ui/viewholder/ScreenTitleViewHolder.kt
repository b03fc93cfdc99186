/*
 * Shows a TitlePart in a RecyclerView row by passing its title, subtitle, optional background
 * colour and heading flag to the row's TitleView.
 */
package se.caldevio.android.kotlin.screen.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import se.caldevio.android.databinding.ViewHolderScreenTitleBinding
import se.caldevio.android.kotlin.screen.model.TitlePart
import se.caldevio.android.kotlin.view.TitleView

class ScreenTitleViewHolder private constructor(val binding: ViewHolderScreenTitleBinding) :
    RecyclerView.ViewHolder(binding.root) {

    private val titleView: TitleView = binding.titleView

    /**
     * Safe to call again on a recycled holder, since every value is passed again on each bind.
     */
    fun setup(part: TitlePart) {
        titleView.setup(
            part.title,
            part.subtitle,
            part.bgColor?.value,
            part.isHeading
        )
    }

    companion object {
        fun create(parent: ViewGroup): ScreenTitleViewHolder {
            val binding = ViewHolderScreenTitleBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ScreenTitleViewHolder(binding)
        }
    }
}
