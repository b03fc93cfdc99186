/*
 * A singleton StructuredEvent with no payload, so every use shares one instance.
 */
package se.caldevio.android.kotlin.tracker

public object SymptomCheckerReminderNotificationClicked :
    StructuredEvent()
