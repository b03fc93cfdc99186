/*
 * Extension functions that apply a CustomStyle to a view or give it the theme's touch ripple as
 * its background.
 */
@file:JvmName("CustomStyleKt")

package se.caldevio.android.kotlin.dynamicbranding.style.base

import android.util.TypedValue
import android.view.View

fun View.applyCustomStyle(style: CustomStyle)
{
	style.applyTo(this)
}

fun View.addRipple()
{
	val outValue = TypedValue()
	// resolveAttribute with resolveRefs set to true follows the theme reference, so
	// outValue.resourceId holds the ripple drawable's id.
	context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
	setBackgroundResource(outValue.resourceId)
}

fun View.addCircleRipple()
{
	val outValue = TypedValue()
	// The borderless variant draws its ripple outside the view's bounds.
	context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
	setBackgroundResource(outValue.resourceId)
}
