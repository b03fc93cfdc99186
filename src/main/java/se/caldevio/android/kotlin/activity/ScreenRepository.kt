/*
 * Looks up a Screen by tag, returning a nullable result.
 */
package se.caldevio.android.kotlin.activity

import se.caldevio.android.kotlin.screen.model.Screen

interface ScreenRepository {
  fun getScreen(tag: String): Screen?
}
