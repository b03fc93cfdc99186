/*
 * Turns hex color strings into Android color ints and builds pressed and checked ColorStateLists.
 * Both parse functions strip a leading # and share internalParse; they differ only in the fallback
 * for text that is not hex, null or black.
 */
package se.caldevio.android.kotlin.util

import android.content.res.ColorStateList
import android.graphics.Color
import org.koin.core.component.KoinComponent

class ColorsUtil {
    companion object: KoinComponent {
        fun parseRgbaHexOrNull(hex: String): Int? {
            val cleanHex = hex.removePrefix("#")

            return try {
                internalParse(cleanHex)
            } catch (ex: NumberFormatException) {
                null
            }
        }

        fun parseRgbaHex(hex: String): Int {
            val cleanHex = hex.removePrefix("#")

            return try {
                internalParse(cleanHex)
            } catch (ex: NumberFormatException) {
                Color.BLACK
            }
        }

        /**
         * Six digits read as RRGGBB with full alpha; eight digits as RRGGBBAA, with alpha taken
         * from the last byte. For FF000080, alpha is 0x80 (128) and the shift leaves 0xFF0000, so
         * red is 255.
         */
        private fun internalParse(hex: String): Int {
            var longColor = hex.toLong(16)
            var alpha = 0xffL
            if (hex.length == 8) {
                alpha = (longColor and 0xFF)
                longColor = longColor shr 8 /* Remove alpha component */
            }
            val red = (longColor and 0xFF0000) shr 16
            val green = (longColor and 0x00FF00) shr 8
            val blue = longColor and 0x0000FF
            return Color.argb(alpha.toInt(), red.toInt(), green.toInt(), blue.toInt())
        }

        fun createStateList(regularColor: Int, pressedColor: Int): ColorStateList {
            // ColorStateList picks the first matching entry, and each state array lines up by
            // index with the colors array, so pressed maps to pressedColor.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf(-android.R.attr.state_pressed)
            )

            val colors = intArrayOf(
                pressedColor,
                regularColor
            )
            return ColorStateList(states, colors)
        }

        fun createCheckedStateList(regularColor: Int, activeColor: Int): ColorStateList {
            // Same layout as createStateList, keyed on the checked state instead of pressed.
            val colorStateList = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(-android.R.attr.state_checked)
                ),
                intArrayOf(
                    activeColor,
                    regularColor
                )
            )
            return colorStateList
        }
    }
}
