/*
 * Holds a bottom label's attributed text, margins, top corner radius and optional background
 * color, and exposes that color through a property that is never null.
 */
package se.caldevio.android.kotlin.screen.model

import com.google.gson.annotations.SerializedName
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor

/**
 * Describes a bottom label with its margins, top corner radius and background color.
 */
data class BottomLabel(
    val attributedText: XMLAttributedText,
    val leadingMargin: Int,
    val trailingMargin: Int,
    val topMargin: Int,
    val bottomMargin: Int,
    val topCornerRadius: Int,
    @SerializedName("bg_color") val _bgColor: DynamicColor?
) {
    /**
     * Falls back to a new transparent DynamicColor on each read when _bgColor is null, so callers
     * need no null check.
     */
    val bgColor: DynamicColor
        get() = _bgColor ?: DynamicColor(ColorReference.transparent)
}
