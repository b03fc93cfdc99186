/*
 * Gives an Executor that runs work on the activity's main thread on every API level.
 */
package se.caldevio.android.kotlin.common.utils

import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.common.util.concurrent.HandlerExecutor
import java.util.concurrent.Executor

/**
 * Get main executor compatible with all api levels
 */
fun AppCompatActivity.supportMainExecutor() : Executor {
  return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
    this.mainExecutor
  } else {
    // Below API 28, wraps the main Looper in a handler-backed executor.
    HandlerExecutor(this.mainLooper)
  }
}
