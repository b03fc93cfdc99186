/*
 * Payment state carrying an Intent with its integer request code.
 */
package se.caldevio.android.kotlin.flex.nodes.payment

import android.content.Intent

class Launch(val intent: Intent, val requestCode: Int) : PaymentState()
