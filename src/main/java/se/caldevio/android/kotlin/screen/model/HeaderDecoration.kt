/*
 * Describes a decorative header. setup converts the height from dp to pixels and applies it to the
 * container. For WAVE1 it replaces all of the container's children with one Wave1 view drawn at
 * that height in the resolved color. Kind is serialized as "wave1".
 */
package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import com.google.gson.annotations.SerializedName
import java.util.Locale
import se.caldevio.android.kotlin.common.log.RemoteLog
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.util.DpUtil

data class HeaderDecoration(
    val height: Int,
    val type: Kind,
    val color: DynamicColor
) {

    fun setup(parent: ViewGroup) {
        val pxHeight = DpUtil.pxFromDp(parent.context, height)
        parent.layoutParams.height = pxHeight

        when (type) {
            Kind.WAVE1 -> {
                parent.removeAllViews()
                parent.addView(Wave1(parent.context).apply {
                    waveHeight = pxHeight.toFloat()
                    color = this@HeaderDecoration.color.value
                })
            }
        }
    }

    enum class Kind {
        @SerializedName(value = "wave1")
        WAVE1;

        companion object {
            fun get(string: String?): Kind? {
                if (string == null) {
                    return null
                }
                // Upper-casing makes matching case-insensitive, so "wave1" gives WAVE1; an unknown
                // name is logged remotely and returns null instead of throwing.
                return try {
                    valueOf(string.uppercase(Locale.getDefault()))
                } catch (e: Exception) {
                    RemoteLog.e("HeaderDecoration", e.message, e)
                    null
                }
            }
        }
    }

}
