/*
 * Shows one consent option as a branded checkbox and reports user toggles to a listener, together
 * with the option they belong to. setup stores the option in the checkbox tag, and
 * onCheckedChanged reads it back from there, so toggles are only reported after setup has run. The
 * brand tint and font come from Koin-injected objects and are applied once, during construction.
 */
package se.caldevio.android.kotlin.survey.question.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import se.caldevio.android.databinding.ConsentCheckboxViewBinding
import se.caldevio.android.kotlin.dynamicbranding.AppFont
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColorStateList
import se.caldevio.android.kotlin.survey.question.model.graph.contextableconsent.ConsentCheckbox

@Suppress("CanBeParameter", "MemberVisibilityCanBePrivate")
class ConsentCheckboxView : LinearLayout, CompoundButton.OnCheckedChangeListener, KoinComponent
{
	constructor(context: Context) : this(context, null)

	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

	interface Listener
	{
		fun onCheckedChanged(consent: ConsentCheckbox, isChecked: Boolean)
	}

	private val appFont by inject<AppFont>()
	private val dynamicColorStateList by inject<DynamicColorStateList>()

	private val binding = ConsentCheckboxViewBinding.inflate(LayoutInflater.from(context), this, true)
	private var listener: Listener? = null

	init
	{
		// Inflation already attached the root to this view; removing it and adding it again leaves
		// it as a single direct child.
		binding.root.parent?.let {
			(it as ViewGroup).removeView(binding.root)
		}
		addView(binding.root)

		binding.checkBox.buttonTintList = dynamicColorStateList.checkbox
		binding.checkBox.typeface = appFont.regular
		binding.checkBox.setOnCheckedChangeListener(this)
	}

	/**
	 * Setup view state, synchronous.
	 * Listener is registered after the state has been set,
	 * so that setting the checked state does not notify it.
	 */
	fun setup(consent: ConsentCheckbox, isChecked: Boolean, listener: Listener)
	{
		this.listener = null
		binding.checkBox.tag = consent
		binding.checkBox.text = consent.label
		binding.checkBox.isChecked = isChecked
		this.listener = listener
	}

	// A toggle before any setup finds no ConsentCheckbox in the tag, so it is dropped without
	// reaching the listener.
	override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean)
	{
		(buttonView?.tag as? ConsentCheckbox)?.let { consent ->
			listener?.onCheckedChanged(consent, isChecked)
		}
	}
}
