/*
 * Describes an image to load by name or URL, with an optional tint, accessibility text and a flag
 * forcing a circular shape.
 */
package se.caldevio.android.kotlin.screen.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor

/**
 * Parcelize generates the Parcel code, so every property type, DynamicColor included, must be one
 * Parcelize supports.
 */
@Parcelize
data class RemoteImage(
        val name: String? = null,
        val url: String? = null,
        val tintColor: DynamicColor? = null,
        val accessibilityLabel: String? = null,
        val accessibilityLabelKey: String? = null,
        val forceCircular: Boolean = false
) : Parcelable
