/*
 * StructuredEvent subtype carrying one String, campaignLabel, fixed at construction.
 */
package se.caldevio.android.kotlin.tracker

class PushCampaignNotificationClicked(
    val campaignLabel: String
) : StructuredEvent()
