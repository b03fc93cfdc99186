/*
 * A singleton exception: every throw shares one instance, whose stack trace is captured when it is
 * first created.
 */
package se.caldevio.android.kotlin.screen

object ViewModelNotInitialisedException : Exception()
