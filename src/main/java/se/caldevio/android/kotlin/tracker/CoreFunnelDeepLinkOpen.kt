/*
 * One shared StructuredEvent object; it declares no properties itself.
 */
package se.caldevio.android.kotlin.tracker

object CoreFunnelDeepLinkOpen : StructuredEvent()
