/*
 * Event class with no fields; only its type carries meaning.
 */
package se.caldevio.android.kotlin.launch.event

class BankIdCancelEvent
