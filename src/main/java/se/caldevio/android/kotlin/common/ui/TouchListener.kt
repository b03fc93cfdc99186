/*
 * Declares a marker interface that has no members at all.
 */
package se.caldevio.android.kotlin.common.ui

interface TouchListener {}
