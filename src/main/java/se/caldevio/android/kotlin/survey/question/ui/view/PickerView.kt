/*
 * Shows a picker set as a title and its current value, and reports taps on the value to a
 * listener. setup keeps the PickerSet in the view's tag, and onClick hands that tag back together
 * with the view, so a tap before setup passes null. The fonts come from the injected AppFont and
 * the colors from ColorReference, applied once at construction.
 */
package se.caldevio.android.kotlin.survey.question.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.databinding.PickerViewBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.survey.question.model.PickerSet

class PickerView : FrameLayout, View.OnClickListener, KoinComponent
{
	constructor(context: Context) : this(context, null)

	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

	interface Listener
	{
		fun onClick(sender: PickerView, pickerSet: PickerSet?)
	}

	private val appFont by inject<AppFont>()

	private val binding = PickerViewBinding.inflate(LayoutInflater.from(context), this, true)
	var listener: Listener? = null

	init
	{
		binding.root.parent?.let {
			(it as ViewGroup).removeView(binding.root)
		}
		addView(binding.root)

		binding.titleTextView.typeface = appFont.bold
		binding.titleTextView.setTextColor(ColorReference.textSoft)

		binding.valueTextView.typeface = appFont.regular
		binding.valueTextView.setTextColor(ColorReference.textHeadline)

		binding.divider.setBackgroundColor(ColorReference.primary)

		binding.valueTextView.setOnClickListener(this)
	}

	fun setup(pickerSet: PickerSet)
	{
		tag = pickerSet

		binding.titleTextView.text = pickerSet.title
		// Shows the default value's title; with no default value, the value text is cleared to
		// empty.
		binding.valueTextView.text = pickerSet.getDefaultPickerValue()?.title
	}

	override fun onClick(v: View?)
	{
		when
		{
			// Only the value text view has this click listener, and its taps forward the stored
			// PickerSet.
			v == binding.valueTextView -> listener?.onClick(this, tag as? PickerSet)
		}
	}
}
