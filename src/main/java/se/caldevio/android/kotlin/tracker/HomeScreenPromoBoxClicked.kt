/*
 * A StructuredEvent subclass holding one string, promoBoxName, set at construction.
 */
package se.caldevio.android.kotlin.tracker

class HomeScreenPromoBoxClicked(
    val promoBoxName: String
) : StructuredEvent()
