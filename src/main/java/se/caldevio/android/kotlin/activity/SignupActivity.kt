/*
 * On first creation, this starts the signup flow in a FlowActivity without an animation and
 * handles its result. A cancel logs the user out; any other result records a registration tracking
 * event and relaunches the app.
 */
package se.caldevio.android.kotlin.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import se.caldevio.android.kotlin.AppManager
import se.caldevio.android.kotlin.flow.ui.FlowActivity
import se.caldevio.android.kotlin.util.AdjustTracker

class SignupActivity : HeartBeatActivity() {

  companion object {
    private const val SIGNUP = 201

    fun createIntent(context: Context): Intent {
      return Intent(context, SignupActivity::class.java)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // On recreation the flow is already running, so it is not started a second time.
    if (savedInstanceState != null) return

    val intent = FlowActivity.createUrlIntent(this, "/api/view/flow/status/signup")
    intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
    startActivityForResult(intent, SIGNUP)
  }

  /**
   * The requestCode is not checked, so every result is treated as the signup flow's result.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (resultCode == Activity.RESULT_CANCELED) {
      loginUtil.logout()
    } else {
      AdjustTracker.trackEvent(AdjustTracker.Event.REGISTRATION)
      AppManager.get().relaunch()
    }
  }
}
