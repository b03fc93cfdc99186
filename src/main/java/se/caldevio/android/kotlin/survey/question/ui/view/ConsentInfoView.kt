/*
 * Shows a consent info entry as a branded button under a separator line and forwards the button's
 * clicks to a listener. setup stores the info in the view's own tag and sets the button text.
 * onClick reads the tag back, so a click before setup reports a null info. The colors and the font
 * are applied once, at construction.
 */
package se.caldevio.android.kotlin.survey.question.ui.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.databinding.ConsentInfoViewBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.survey.question.model.graph.contextableconsent.ConsentQuestionInfo

class ConsentInfoView : LinearLayout, View.OnClickListener, KoinComponent
{
	constructor(context: Context) : this(context, null)

	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

	interface Listener
	{
		fun onClick(sender: ConsentInfoView, consentInfo: ConsentQuestionInfo?)
	}

	private val appFont: AppFont by inject()

	private val binding = ConsentInfoViewBinding.inflate(LayoutInflater.from(context), this, true)
	// Public and assigned apart from setup; while it is null, clicks are ignored.
	var listener: Listener? = null

	init
	{
		// Inflation already attached the root here; removing it and adding it again leaves it as
		// one direct child of this layout.
		binding.root.parent?.let {
			(it as ViewGroup).removeView(binding.root)
		}
		addView(binding.root)

		binding.separator.background = ColorDrawable(ColorReference.dividerLine)
		binding.button.setTextColor(ColorReference.primary)
		binding.button.typeface = appFont.regular
		binding.button.setOnClickListener(this)
	}

	fun setup(consentInfo: ConsentQuestionInfo)
	{
		tag = consentInfo
		binding.button.text = consentInfo.title
	}

	/**
	 * Forwards the button click to the listener
	 */
	override fun onClick(v: View?)
	{
		listener?.onClick(this, tag as? ConsentQuestionInfo)
	}
}
