/*
 * NavigationActivity implements this so callers can set its toolbar button and title.
 */
package se.caldevio.android.kotlin.activity

import se.caldevio.android.kotlin.screen.model.RemoteImage

interface ToolbarHolderActivity {
  fun setupToolbarButton(text: String?, iconRemoteImage: RemoteImage?)

  fun setupToolbarTitle(text: String?)
}
