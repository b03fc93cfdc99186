/*
 * Field-less singleton StructuredEvent; every reference shares this one instance.
 */
package se.caldevio.android.kotlin.tracker

object FrFindYourMtChildNotFoundConfirmationClicked : StructuredEvent()
