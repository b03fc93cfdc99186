/*
 * Primary action drawn as a bottom button, described entirely by its BottomButtonConfig.
 */
package se.caldevio.android.kotlin.flow.steps

class PrimaryActionBottomButton(val config: BottomButtonConfig) : PrimaryActionStyle()
